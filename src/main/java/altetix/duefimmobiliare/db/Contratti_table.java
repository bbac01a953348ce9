/*
 * Names of the contratti table and its columns, an id with a description and an English
 * description, which DatabaseHelper uses to create, seed and query it.
 */
package altetix.duefimmobiliare.db;

import android.provider.BaseColumns;

public interface Contratti_table extends BaseColumns {
  public static final String TABLE_NAME = "contratti";
  public static final String ID_CONTRATTO = "id_contratto";
  public static final String DESCRIZIONE = "descrizione";
  public static final String DESCRIZIONE_ENG = "descrizione_eng";
  public static final String[] COLUMNS = { _ID, ID_CONTRATTO, DESCRIZIONE, DESCRIZIONE_ENG };
}
