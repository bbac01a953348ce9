/*
 * Column names for the ricerche_effettuate table, which holds search criteria: for each criterion
 * a text label plus either an id or a minimum and maximum value. DatabaseHelper creates the table
 * from these names with id_ricerca_passata as the autoincrement key. It keeps one row, with key 1,
 * which updateCronologia overwrites in place.
 */
package altetix.duefimmobiliare.db;

import android.provider.BaseColumns;

public interface Cronologia_table extends BaseColumns {
  public static final String TABLE_NAME = "ricerche_effettuate";
  public static final String ID_RICERCA_PASSATA = "id_ricerca_passata";
  public static final String TESTO_CONTRATTO = "testo_contratto";
  public static final String ID_CONTRATTO = "id_contratto";
  public static final String TESTO_COMUNE = "testo_comune";
  public static final String ID_COMUNE = "id_comune";
  public static final String TESTO_ZONA = "testo_zona";
  public static final String ID_ZONA = "id_zona";
  public static final String TESTO_TIPOLOGIA = "testo_tipologia";
  public static final String ID_TIPOLOGIA = "id_tipologia";
  public static final String TESTO_PREZZO = "testo_prezzo";
  public static final String MIN_PREZZO = "min_prezzo";
  public static final String MAX_PREZZO = "max_prezzo";
  public static final String TESTO_LOCALI = "testo_locali";
  public static final String MIN_LOCALI = "min_locali";
  public static final String MAX_LOCALI = "max_locali";
  public static final String TESTO_SUPERFICIE = "testo_superficie";
  public static final String MIN_SUPERFICIE = "min_superficie";
  public static final String MAX_SUPERFICIE = "max_superficie";
  /**
   * Lists every column in the same order as the {1}..{18} placeholders in caricaCronologia. Unlike
   * the other tables there is no _ID here, so id_ricerca_passata is the key.
   */
  public static final String[] COLUMNS = { ID_RICERCA_PASSATA, TESTO_CONTRATTO, ID_CONTRATTO,
      TESTO_COMUNE, ID_COMUNE, TESTO_ZONA, ID_ZONA, TESTO_TIPOLOGIA, ID_TIPOLOGIA, TESTO_PREZZO,
      MIN_PREZZO, MAX_PREZZO, TESTO_LOCALI, MIN_LOCALI, MAX_LOCALI, TESTO_SUPERFICIE,
      MIN_SUPERFICIE, MAX_SUPERFICIE };
}
