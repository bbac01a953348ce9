/*
 * Shows the agency's information screen: a tappable mail link, the launcher icon with rounded
 * corners, and an HTML description, all set once in onCreate. The options menu built in
 * onCreateOptionsMenu uses ids that onOptionsItemSelected switches on to open other screens, a
 * mail chooser or the dialer. Every branch stores its Intent in the shared intent field. The
 * DatabaseHelper opened in onCreate serves only the favourites branch and is closed in onDestroy.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import altetix.duefimmobiliare.db.DatabaseHelper;

public class Info extends Activity {

    /**
     * Overwritten by each menu branch, including from the worker threads the list branches start.
     */
    Intent intent;
    /**
     * Indeterminate dialog shown before a list screen is launched; the worker thread dismisses it
     * after calling startActivity.
     */
    ProgressDialog progr_dialog;
    DatabaseHelper dbh;
    /**
     * Holds the favourites string read on the UI thread so the worker thread can put it into the
     * extra.
     */
    String stringaPreferiti;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);

        Log.d(this.getClass().toString(), this.getClass().toString());
        // Used only by the favourites menu branch and released in onDestroy.
        dbh = new DatabaseHelper(getApplicationContext());

        TextView feedback = (TextView) findViewById(R.id.home_mail_to);
        // The string resource is parsed as HTML, and LinkMovementMethod makes any link in it
        // respond to taps.
        feedback.setText(Html.fromHtml(getString(R.string.mail_contatti_destinatario)));
        feedback.setMovementMethod(LinkMovementMethod.getInstance());


        // Decodes the launcher icon and rounds its corners with a radius of 5 through ImageHelper.
        Bitmap bmp = ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon), 5);
        ImageView iv = (ImageView) findViewById(R.id.logo);
        iv.setImageBitmap(bmp);


        TextView tst = (TextView) findViewById(R.id.testo_info_desc);
       tst.setText(Html.fromHtml(getResources().getString(R.string.chi_siamo)));

    }

    /**
     * All items share group 0 and order 0, so they appear in the order added; each id matches a
     * case in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_home, 0, "Home").setIcon(R.drawable.menu_home);
        menu.add(0, R.id.menu_elenco_preferiti, 0, "Preferiti").setIcon(R.drawable.menu_preferiti);
        menu.add(0, R.id.menu_ric, 0, "Cerca immobili").setIcon(R.drawable.menu_cerca);
        menu.add(0, R.id.menu_ric_tip, 0, "Cerca per tipologia").setIcon(R.drawable.menu_cerca_per_tipologia);
        menu.add(0, R.id.menu_ric_com, 0, "Cerca per comune").setIcon(R.drawable.menu_cerca_per_comune);
        menu.add(0, R.id.menu_contatti, 0, "Contatti").setIcon(R.drawable.menu_mail);
        menu.add(0, R.id.menu_chiama, 0, "Chiama").setIcon(R.drawable.menu_call);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_ric: {
                intent = new Intent(getApplicationContext(), Main.class);
                startActivity(intent);
                return true;
            }
            case R.id.menu_ric_tip: {
                // Shows the dialog, then a thread opens the grouped list with "scelta" set to
                // SCELTA_TIPOLOGIA.
                progr_dialog = ProgressDialog.show(Info.this, "", "Caricamento in corso...", true);
                new Thread() {
                    public void run() {

                        intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);
                        intent.putExtra("scelta", Home.SCELTA_TIPOLOGIA);
                        startActivity(intent);
                        progr_dialog.dismiss();


                    }
                }.start();
                return true;
            }
            case R.id.menu_ric_com: {

                // Same as the typology branch, but the grouped list gets SCELTA_COMUNE.
                progr_dialog = ProgressDialog.show(Info.this, "", "Caricamento in corso...", true);
                new Thread() {
                    public void run() {

                        intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);
                        intent.putExtra("scelta", Home.SCELTA_COMUNE);
                        startActivity(intent);
                        progr_dialog.dismiss();


                    }
                }.start();

                return true;
            }

            case R.id.menu_elenco_preferiti: {

                // A null result means no favourites are stored, so a toast is shown instead of
                // opening the list.
                stringaPreferiti = dbh.getPreferiti();

                if (stringaPreferiti != null) {
                    progr_dialog = ProgressDialog.show(Info.this, "", "Caricamento in corso...", true);
                    new Thread() {
                        public void run() {
                            intent = new Intent(getApplicationContext(), ListaAnnunci.class);
                            intent = intent.putExtra("stringa_preferiti", stringaPreferiti);
                            startActivity(intent);
                            progr_dialog.dismiss();
                        }
                    }.start();
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), "Nessun annuncio presenti fra i preferiti!!", Toast.LENGTH_SHORT).show();
                    return true;
                }

            }

            case R.id.menu_home: {
                intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                return true;

            }

            case R.id.menu_contatti: {
                // EXTRA_EMAIL must be a String array, even for one recipient.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_contatti_destinatario)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_contatti_oggetto));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_contatti_corpo));
                try {
                    // The chooser lets the user pick a mail app; if none can handle it, the catch
                    // shows a toast instead of crashing.
                    startActivity(Intent.createChooser(intent, "Mail richiesta informazioni."));

                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplicationContext(), "Non ci sono gestori di email installati!", Toast.LENGTH_SHORT).show();

                }
                return true;
            }

            case R.id.menu_chiama: {
                // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + getString(R.string.telefono_agenzia)));
                startActivity(intent);
                return true;

            }
        }
        // Returning false for ids not handled here lets the system process them.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate before the activity is torn down.
        if (dbh != null) {
            dbh.close();
        }
        super.onDestroy();
    }
}
