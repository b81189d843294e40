/*
 * Holds a recording as five lists of note data plus a total count, and saves the whole object to
 * app-private storage with Java serialization. EscribeFichero asks the user for a file name,
 * defaulting to a timestamp, and the actual write happens only when the dialog's Ok button is
 * pressed. Saved files get the ".bts" suffix that ListadoSesiones uses to find them.
 */
package brirora.dj.rock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Fichero implements Serializable {
    /**
     * Saved ".bts" files carry this value, so changing it, or changing fields incompatibly, makes
     * older files fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public int notastotales;
    /**
     * The five lists are created together in the constructor and cleared together in Borra.
     */
    ArrayList<Long> tiempos_grabados;
    ArrayList<Integer> instrumentos;
    ArrayList<Integer> tipo_instrumento;
    ArrayList<Boolean> nota_on;
    ArrayList<Integer> pack;
    public Fichero() {
        notastotales = 0;
        tiempos_grabados = new ArrayList<Long>();
        instrumentos= new ArrayList<Integer>();
        tipo_instrumento = new ArrayList<Integer>();
        nota_on = new ArrayList<Boolean>();
        pack = new ArrayList<Integer>();
    }
    /**
     * Only the lists are emptied; notastotales keeps its value.
     */
    public void Borra(){
        instrumentos.clear();
        tiempos_grabados.clear();
        tipo_instrumento.clear();
        nota_on.clear();
        pack.clear();
    }
    public Boolean BorraFichero(){
        return true;
    }
    /**
     * Returns true at once, before the user answers the dialog, so the result never reflects
     * whether the save worked.
     */
    public Boolean EscribeFichero(final Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.save);
        alert.setMessage(R.string.set_file_name);
        final EditText input= new EditText(context);
        Date date = new Date();
        // The pattern gives year, month, day, an underscore, then hour, minute and second, so
        // default names sort in time order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        input.setText(simpleDateFormat.format(date));
        input.setSelectAllOnFocus(true);
        input.setGravity(Gravity.CENTER);
        alert.setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String nombre=input.getText().toString();
                String nombre_fichero=nombre+".bts";
                try {
                    // MODE_PRIVATE replaces any existing file of the same name.
                    FileOutputStream fouts = context.openFileOutput(nombre_fichero, Context.MODE_PRIVATE);
                    ObjectOutputStream oos = new ObjectOutputStream(fouts);
                    // Inside the listener, "this" is the listener itself, so getSelf is used to
                    // write the enclosing Fichero.
                    oos.writeObject(getSelf());
                    oos.close();
                    Toast toast=Toast.makeText(context, R.string.file_saved,Toast.LENGTH_SHORT);
                    toast.show();
                }
                catch (Exception ex) {
                    Toast toast=Toast.makeText(context, R.string.error,Toast.LENGTH_SHORT);
                    toast.show();

                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
        return true;
    }
    Fichero getSelf() {
        return this;
    }
}
