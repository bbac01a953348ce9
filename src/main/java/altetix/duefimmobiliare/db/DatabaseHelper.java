/*
 * Creates and seeds the app's SQLite database on first open, and wraps the reads and writes on its
 * four tables. The constructor opens a writable connection, which makes SQLiteOpenHelper run
 * onCreate once for a new database file. onCreate builds the tipologie_immobili and contratti
 * tables with fixed rows, then the ricerche_effettuate table with one starting row, then an empty
 * preferiti table. Read methods open a readable connection and return cursors or values. Write
 * methods take the SQLiteDatabase from the caller, such as the one getDb returns.
 */
package altetix.duefimmobiliare.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.MessageFormat;

public class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * Keep this at 1 while onUpgrade is empty. Raising it makes SQLiteOpenHelper call onUpgrade on
   * existing files, which changes nothing, so new tables or seed rows from onCreate would never
   * reach those files.
   */
  private static final int SCHEMA_VERSION = 1;
  private static final String DATABASE_NAME = "eurocasa.db";
  /**
   * Writable connection opened once in the constructor and handed out by getDb; the read methods
   * call getReadableDatabase rather than use this field.
   */
  private SQLiteDatabase myDataBase;

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    // Opening here runs onCreate during construction when the file does not exist yet, so every
    // table exists before any other method is called. If the database cannot be opened, the
    // constructor throws.
    myDataBase = getWritableDatabase();
  }

  public SQLiteDatabase getDb() {
    return myDataBase;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // MessageFormat swaps {0}..{3} for the table and column names. Single quotes are special to
    // MessageFormat, so an SQL string literal added to any of these templates would need doubled
    // quotes to survive formatting.
    String sql = "CREATE TABLE {0} ({1} INTEGER PRIMARY KEY AUTOINCREMENT, {2} INTEGER NOT NULL "
        + ",{3} TEXT NOT NULL);";
    db.execSQL(MessageFormat.format(sql, TipologieImmobili_table.TABLE_NAME,
        TipologieImmobili_table._ID, TipologieImmobili_table.ID_TIPOLOGIA,
        TipologieImmobili_table.DESCRIZIONE));

    // Seed rows pair a fixed numeric id with its label; the leading space in these labels makes
    // them sort first under ORDER BY descrizione. Id 0 is "no type filter".
    inserisciTipologia(db, "0", " Qualsiasi");
    // Ids are passed as strings, but the INTEGER column stores "5" as the number 5, so a clause
    // such as id_tipologia=5 built by updateTipologia still matches it.
    inserisciTipologia(db, "5", " Appartamento");
    inserisciTipologia(db, "7", "Villa");
    inserisciTipologia(db, "8", "Rustico");
    inserisciTipologia(db, "9", "Box auto");
    inserisciTipologia(db, "12", "Casa affiancata");
    inserisciTipologia(db, "13", "Mansarda");
    inserisciTipologia(db, "14", "Loft");
    inserisciTipologia(db, "15", "Ufficio");
    inserisciTipologia(db, "16", "Capannone");
    inserisciTipologia(db, "18", "Negozio");
    inserisciTipologia(db, "19", "Terreno agricolo");
    inserisciTipologia(db, "20", "Stabile/Palazzo");
    inserisciTipologia(db, "21", "Baita/Chalet/Trullo");
    inserisciTipologia(db, "22", "Castello");
    inserisciTipologia(db, "23", "Azienda agricola");
    inserisciTipologia(db, "24", "Agriturismo");
    inserisciTipologia(db, "25", "Attivita'/Lic.commerciale");
    inserisciTipologia(db, "26", "Albergo");
    inserisciTipologia(db, "27", "Locale commerciale");
    inserisciTipologia(db, "28", "Laboratorio");
    inserisciTipologia(db, "29", "Magazzino");
    inserisciTipologia(db, "30", "Ristorante");
    inserisciTipologia(db, "32", "Attico");
    inserisciTipologia(db, "34", "Bar");
    inserisciTipologia(db, "36", "Casa indipendente");
    inserisciTipologia(db, "37", "Casale");
    inserisciTipologia(db, "38", "Cascina");
    inserisciTipologia(db, "39", "Discoteca");
    inserisciTipologia(db, "41", "Fondo artigianale");
    inserisciTipologia(db, "42", "Fondo commerciale");
    inserisciTipologia(db, "44", "Licenza");
    inserisciTipologia(db, "45", "Palazzo");
    inserisciTipologia(db, "47", "Residence");
    inserisciTipologia(db, "50", "Show room");
    inserisciTipologia(db, "51", "Stanza");
    inserisciTipologia(db, "52", "Terratetto");
    inserisciTipologia(db, "54", "Viareggina");
    inserisciTipologia(db, "55", "Bifamiliare");
    inserisciTipologia(db, "56", "Casa semi indipendente");
    inserisciTipologia(db, "57", "Appartamento indipendente");
    inserisciTipologia(db, "58", "Colonica");
    inserisciTipologia(db, "59", "Forno");
    inserisciTipologia(db, "60", "Masseria");
    inserisciTipologia(db, "62", "Pizzeria/Pub");
    inserisciTipologia(db, "63", "Villa a schiera");
    inserisciTipologia(db, "64", "Villino");

    inserisciTipologia(db, "65", "Area edificabile");
    inserisciTipologia(db, "66", "Area industriale");
    inserisciTipologia(db, "67", "Cantina");
    inserisciTipologia(db, "68", "Casa vacanze");
    inserisciTipologia(db, "69", "Immobile di prestigio");
    inserisciTipologia(db, "70", "Monolocale");
    inserisciTipologia(db, "72", "Posto auto");
    inserisciTipologia(db, "73", "Sala convegni");
    inserisciTipologia(db, "74", "Villaggio turistico");
    inserisciTipologia(db, "75", "Immobile commerciale");
    inserisciTipologia(db, "76", "Seminterrato");
    inserisciTipologia(db, "77", "Garage");
    inserisciTipologia(db, "78", "Palestra");
    inserisciTipologia(db, "80", "Bungalow");

    sql = "CREATE TABLE {0} ({1} INTEGER PRIMARY KEY AUTOINCREMENT, {2} INTEGER NOT NULL "
        + ",{3} TEXT NOT NULL, {4} TEXT NOT NULL);";
    // Both description columns are NOT NULL, so each seed row needs both texts; a row missing one
    // is not stored, and insert returns -1.
    db.execSQL(MessageFormat.format(sql, Contratti_table.TABLE_NAME, Contratti_table._ID,
        Contratti_table.ID_CONTRATTO, Contratti_table.DESCRIZIONE, Contratti_table.DESCRIZIONE_ENG));

    // Under ORDER BY descrizione the leading space puts " Vendita" first; without it the order
    // would be Affitto, Vacanze, Vendita.
    inserisciContratto(db, "1", " Vendita","Sales");
    inserisciContratto(db, "2", "Affitto","Tenancy");
    inserisciContratto(db, "3", "Vacanze","Holiday");

    // The ricerche_effettuate and preferiti tables are created last; caricaCronologia also inserts
    // that table's only starting row.
    caricaCronologia(db);
    creaTabellaPreferiti(db);
  }

  /**
   * Adds one row; _ID comes from AUTOINCREMENT and id_tipologia has no UNIQUE constraint, so two
   * calls with the same id leave two rows sharing that id_tipologia.
   */
  private void inserisciTipologia(SQLiteDatabase db, String tipologia, String descrizione) {
    ContentValues v = new ContentValues();
    v.put(TipologieImmobili_table.ID_TIPOLOGIA, tipologia);
    v.put(TipologieImmobili_table.DESCRIZIONE, descrizione);
    db.insert(TipologieImmobili_table.TABLE_NAME, null, v);
  }

  /**
   * Returns _ID, id_tipologia and descrizione for every row, sorted by descrizione. The caller
   * owns the cursor and must close it.
   */
  public Cursor getTipologia() {
    return getReadableDatabase().query(TipologieImmobili_table.TABLE_NAME,
        TipologieImmobili_table.COLUMNS, null, null, null, null,
        TipologieImmobili_table.DESCRIZIONE);
  }

  /**
   * Sorts on descrizione, not descrizione_eng, so English labels appear in the order of the other
   * column. The caller closes the cursor.
   */
  public Cursor getContratto() {
    return getReadableDatabase().query(Contratti_table.TABLE_NAME, Contratti_table.COLUMNS,
        null, null, null, null, Contratti_table.DESCRIZIONE);
  }

  private void inserisciContratto(SQLiteDatabase db, String contratto, String descrizione,String descrizione_eng) {
    ContentValues v = new ContentValues();
    v.put(Contratti_table.ID_CONTRATTO, contratto);
    v.put(Contratti_table.DESCRIZIONE, descrizione);
    v.put(Contratti_table.DESCRIZIONE_ENG, descrizione_eng);
    db.insert(Contratti_table.TABLE_NAME, null, v);
  }

  /**
   * Joins every id_annuncio into one string separated by ", ", so rows 12, 40 and 7 give "12, 40,
   * 7". With no ORDER BY, the order is whatever SQLite returns. An empty table gives null, and the
   * cursor is closed on both paths.
   */
  public String getPreferiti() {
    boolean risp = false;
    String query = "select " + Preferiti_table.ID_ANNUNCIO + " from " + Preferiti_table.TABLE_NAME
        + " ";
    String elenco_id = "";
    Cursor c = getReadableDatabase().rawQuery(query, null);
    if (!c.isClosed() && c != null) {
      risp = c.moveToFirst();
      if (risp) {
        while (!c.isAfterLast()) {
          elenco_id += c.getInt(c.getColumnIndex(Preferiti_table.ID_ANNUNCIO));
          c.moveToNext();
          // The separator is added only when another row follows, so the string never ends with a
          // comma.
          if (!c.isAfterLast()) {
            elenco_id += ", ";
          }
        }
        c.close();
        return elenco_id;
      } else {
        c.close();
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Deletes the rows whose id_annuncio equals the bound string; an id that is not present deletes
   * nothing.
   */
  public void rimuoviPreferiti(SQLiteDatabase db, String s_annuncio) {
    db.delete(Preferiti_table.TABLE_NAME, Preferiti_table.ID_ANNUNCIO + "=?",
        new String[] { s_annuncio });
  }

  /**
   * Returns true when at least one row has this id_annuncio, and false for null or no match. The
   * bound text is compared with an INTEGER column, so SQLite converts it and "15" matches 15.
   */
  public boolean isPreferito(String s_ida) {
    boolean risp = false;

    if (s_ida == null) {
      return risp;
    }
    String query = "select * from " + Preferiti_table.TABLE_NAME + " where "
        + Preferiti_table.ID_ANNUNCIO + "=?";
    Cursor c = getReadableDatabase().rawQuery(query, new String[] { s_ida });

    if (!c.isClosed() && c != null) {
      risp = c.moveToFirst();
      c.close();
    }
    return risp;
  }

  /**
   * id_annuncio is UNIQUE, so inserting an id that is already present stores nothing and insert
   * returns -1; each id keeps a single row.
   */
  public void inserisciPreferiti(SQLiteDatabase db, int id_annuncio) {
    ContentValues v = new ContentValues();
    v.put(Preferiti_table.ID_ANNUNCIO, id_annuncio);

    db.insert(Preferiti_table.TABLE_NAME, null, v);
  }

  /**
   * The statement has no IF NOT EXISTS, so it may run only once per database file, as it does from
   * onCreate; a second call on the same file makes execSQL throw.
   */
  public void creaTabellaPreferiti(SQLiteDatabase db) {
    String sql = "CREATE TABLE {0} ({1} INTEGER PRIMARY KEY AUTOINCREMENT, {2} INTEGER UNIQUE NOT NULL );";
    db.execSQL(MessageFormat.format(sql, Preferiti_table.TABLE_NAME, Preferiti_table.ID_PREFERITO,
        Preferiti_table.ID_ANNUNCIO));
  }
  
  /**
   * Sets descrizione and id_tipologia on every row whose id_tipologia equals id_where. For
   * example, (db, 81, "Rustico", 8) moves that row from id 8 to 81. id_where is concatenated into
   * the WHERE clause as a number, and an id with no match updates nothing.
   */
  public void updateTipologia(SQLiteDatabase db,int id, String desc, int id_where) {
    ContentValues v = new ContentValues();
    v.put(TipologieImmobili_table.DESCRIZIONE, desc);
    v.put(TipologieImmobili_table.ID_TIPOLOGIA, id);
    
    db.update(TipologieImmobili_table.TABLE_NAME, v, TipologieImmobili_table.ID_TIPOLOGIA+"="+id_where, null);
  }

  /**
   * Returns every ricerche_effettuate row, normally just the row with key 1; the caller must close
   * the cursor.
   */
  public Cursor getCronologia() {
    String query = "select * from " + Cronologia_table.TABLE_NAME + " ";
    return getReadableDatabase().rawQuery(query, null);
  }

  private void inserisciCronologia(SQLiteDatabase db, int id_ricerca_effettuata,
      String testo_contratto, int id_contratto, String testo_comune, int id_comune,
      String testo_zona, int id_zona, String testo_tipologia, int id_tipologia,
      String testo_prezzo, int min_prezzo, int max_prezzo, String testo_locali, int min_locali,
      int max_locali, String testo_superficie, int min_superficie, int max_superficie) {

    // The key is fixed at 1 so that updateCronologia can find the row. Calling this again while
    // row 1 exists breaks the primary key, so insert returns -1 and adds nothing.
    ContentValues v = new ContentValues();
    v.put(Cronologia_table.ID_RICERCA_PASSATA, 1);
    v.put(Cronologia_table.TESTO_CONTRATTO, testo_contratto);
    v.put(Cronologia_table.ID_CONTRATTO, id_contratto);
    v.put(Cronologia_table.TESTO_COMUNE, testo_comune);
    v.put(Cronologia_table.ID_COMUNE, id_comune);
    v.put(Cronologia_table.TESTO_ZONA, testo_zona);
    v.put(Cronologia_table.ID_ZONA, id_zona);
    v.put(Cronologia_table.TESTO_TIPOLOGIA, testo_tipologia);
    v.put(Cronologia_table.ID_TIPOLOGIA, id_tipologia);
    v.put(Cronologia_table.TESTO_PREZZO, testo_prezzo);
    v.put(Cronologia_table.MIN_PREZZO, min_prezzo);
    v.put(Cronologia_table.MAX_PREZZO, max_prezzo);
    v.put(Cronologia_table.TESTO_LOCALI, testo_locali);
    v.put(Cronologia_table.MIN_LOCALI, min_locali);
    v.put(Cronologia_table.MAX_LOCALI, max_locali);
    v.put(Cronologia_table.TESTO_SUPERFICIE, testo_superficie);
    v.put(Cronologia_table.MIN_SUPERFICIE, min_superficie);
    v.put(Cronologia_table.MAX_SUPERFICIE, max_superficie);
    
    db.insert(Cronologia_table.TABLE_NAME, null, v);
  }

  /**
   * Overwrites every column except the key in the row with id_ricerca_passata 1. If that row is
   * missing the update changes nothing, so caricaCronologia must have seeded it first.
   */
  public void updateCronologia(SQLiteDatabase db, String testo_contratto,
      int id_contratto, String testo_comune, int id_comune,
      String testo_zona, int id_zona, String testo_tipologia, int id_tipologia,
      String testo_prezzo, int min_prezzo, int max_prezzo, String testo_locali, int min_locali,
      int max_locali, String testo_superficie, int min_superficie, int max_superficie) {

    ContentValues v = new ContentValues();
    v.put(Cronologia_table.TESTO_CONTRATTO, testo_contratto);
    v.put(Cronologia_table.ID_CONTRATTO, id_contratto);
    v.put(Cronologia_table.TESTO_COMUNE, testo_comune);
    v.put(Cronologia_table.ID_COMUNE, id_comune);
    v.put(Cronologia_table.TESTO_ZONA, testo_zona);
    v.put(Cronologia_table.ID_ZONA, id_zona);
    v.put(Cronologia_table.TESTO_TIPOLOGIA, testo_tipologia);
    v.put(Cronologia_table.ID_TIPOLOGIA, id_tipologia);
    v.put(Cronologia_table.TESTO_PREZZO, testo_prezzo);
    v.put(Cronologia_table.MIN_PREZZO, min_prezzo);
    v.put(Cronologia_table.MAX_PREZZO, max_prezzo);
    v.put(Cronologia_table.TESTO_LOCALI, testo_locali);
    v.put(Cronologia_table.MIN_LOCALI, min_locali);
    v.put(Cronologia_table.MAX_LOCALI, max_locali);
    v.put(Cronologia_table.TESTO_SUPERFICIE, testo_superficie);
    v.put(Cronologia_table.MIN_SUPERFICIE, min_superficie);
    v.put(Cronologia_table.MAX_SUPERFICIE, max_superficie);
    
    db.update(Cronologia_table.TABLE_NAME, v,Cronologia_table.ID_RICERCA_PASSATA + "=" +1, null);
  }

  /**
   * Creates the ricerche_effettuate table, then seeds row 1. The argument list must line up with
   * the {1}..{18} placeholders, because a missing or extra argument shifts column names onto the
   * wrong types.
   */
  public void caricaCronologia(SQLiteDatabase db) {
    String sql = "CREATE TABLE {0} ({1} INTEGER PRIMARY KEY AUTOINCREMENT"
        + ",{2} TEXT,{3} INTEGER ,{4} TEXT,{5} INTEGER ,{6} TEXT,{7} INTEGER ,"
        + "{8} TEXT,{9} INTEGER ,{10} TEXT,{11} INTEGER ,{12} INTEGER ,{13} TEXT,"
        + "{14} INTEGER ,{15} INTEGER ,{16} TEXT,{17} INTEGER ,{18} INTEGER );";

    db.execSQL(MessageFormat.format(sql, Cronologia_table.TABLE_NAME,
        Cronologia_table.ID_RICERCA_PASSATA, Cronologia_table.TESTO_CONTRATTO,
        Cronologia_table.ID_CONTRATTO, Cronologia_table.TESTO_COMUNE,
        Cronologia_table.ID_COMUNE, Cronologia_table.TESTO_ZONA,
        Cronologia_table.ID_ZONA, Cronologia_table.TESTO_TIPOLOGIA,
        Cronologia_table.ID_TIPOLOGIA, Cronologia_table.TESTO_PREZZO,
        Cronologia_table.MIN_PREZZO, Cronologia_table.MAX_PREZZO, Cronologia_table.TESTO_LOCALI,
        Cronologia_table.MIN_LOCALI, Cronologia_table.MAX_LOCALI,
        Cronologia_table.TESTO_SUPERFICIE, Cronologia_table.MIN_SUPERFICIE,
        Cronologia_table.MAX_SUPERFICIE));

    // Starting values: contract id 1 labelled "Vendita", id 0 for comune, zona and tipologia (0 is
    // the seeded " Qualsiasi" type), and -1 in each min and max column.
    inserisciCronologia(db,1, "Vendita",1,"Qualsiasi",0,"Qualsiasi",0,"Qualsiasi",0,"Qualsiasi",-1,-1,"Qualsiasi",-1,-1,"Qualsiasi",-1,-1);
  }

  /**
   * Left empty, so an existing database keeps the tables and rows that onCreate made, whatever the
   * version number.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
