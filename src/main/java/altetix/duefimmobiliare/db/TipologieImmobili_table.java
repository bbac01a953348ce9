/*
 * Names of the tipologie_immobili table and its columns; DatabaseHelper seeds it with fixed
 * id_tipologia values and reads it sorted by descrizione.
 */
package altetix.duefimmobiliare.db;

import android.provider.BaseColumns;

public interface TipologieImmobili_table extends BaseColumns {
  public static final String TABLE_NAME = "tipologie_immobili";
  public static final String ID_TIPOLOGIA = "id_tipologia";
  public static final String DESCRIZIONE = "descrizione";
  public static final String[] COLUMNS = { _ID, ID_TIPOLOGIA, DESCRIZIONE };
}
