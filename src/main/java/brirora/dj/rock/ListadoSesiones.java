/*
 * Activity that lists the app's saved ".bts" files, one row per file, with the file name, a play
 * icon and a delete icon. creaListaFicheros fills fileNames, and rebuildList then builds rows
 * whose icons sit in arrays at the same index as their file name, so onClick can map a tapped view
 * back to its file. Play returns the chosen name as the activity result and closes. Delete removes
 * the file and rebuilds the list. Back returns an empty name with a "backpressed" flag. The system
 * bars are kept hidden in immersive mode, including after volume keys are pressed.
 */
package brirora.dj.rock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class ListadoSesiones extends Activity implements View.OnClickListener {

    LinearLayout listContainer;
    ScrollView scrollView;
    Button backButton;

    private Handler handler = new Handler();

    ImageView[] playButtons;
    ImageView[] deleteButtons;
    LinearLayout[] playLayouts;
    LinearLayout[] deleteLayouts;


    String[] fileNames;

    void rebuildList()
    {
        Point point = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealSize(point);

        int width = point.x;

        // Icon height is a tenth of the real screen width, for example 1080 / 10 = 108 px.
        int iconSize = width/10;

        // The arrays are recreated at the current fileNames length so that index i in every array
        // matches fileNames[i].
        playButtons = null;
        deleteButtons = null;
        playLayouts = null;
        deleteLayouts = null;


        // Removing the old rows first keeps a rebuild after a delete from stacking a second copy
        // of the list.
        listContainer.removeAllViews();

        playButtons = new ImageView[fileNames.length];
        deleteButtons = new ImageView[fileNames.length];
        playLayouts = new LinearLayout[fileNames.length];
        deleteLayouts = new LinearLayout[fileNames.length];

        for (int i=0; i<fileNames.length; i++)
        {
            LinearLayout horizontalLayout = new LinearLayout(this);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView name = new TextView(this);
            name.setText(fileNames[i].replace(".bts",""));
            name.setTextColor(getResources().getColor(R.color.blanco));

            ImageView playIcon = new ImageView(this);
            playIcon.setImageResource(R.drawable.play);
            playIcon.setAdjustViewBounds(true);
            playIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            ImageView deleteIcon = new ImageView(this);
            deleteIcon.setImageResource(R.drawable.delete);
            deleteIcon.setAdjustViewBounds(true);
            deleteIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            LinearLayout playLayout = new LinearLayout(this);
            LinearLayout deleteLayout = new LinearLayout(this);

            // Weights 5, 1 and 1 give the name 5/7 of the row's width and each icon cell 1/7.
            LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5);
            LinearLayout.LayoutParams playLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            LinearLayout.LayoutParams playIconParams = new LinearLayout.LayoutParams(width, iconSize, 0);
            LinearLayout.LayoutParams deleteLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            LinearLayout.LayoutParams deleteIconParams = new LinearLayout.LayoutParams(width, iconSize, 0);

            name.setLayoutParams(nameLayoutParams);
            playLayout.setLayoutParams(playLayoutParams);
            playIcon.setLayoutParams(playIconParams);
            deleteLayout.setLayoutParams(deleteLayoutParams);
            deleteIcon.setLayoutParams(deleteIconParams);

            horizontalLayout.addView(name);
            playLayout.addView(playIcon);
            playLayout.setGravity(Gravity.CENTER);
            deleteLayout.addView(deleteIcon);
            deleteLayout.setGravity(Gravity.CENTER);

            horizontalLayout.addView(playLayout);
            horizontalLayout.addView(deleteLayout);
            horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);

            // Integer division: 1080 / 100 = 10 px of padding above and below each row.
            int lateralPadding = width/100;
            horizontalLayout.setPadding(0,lateralPadding,0,lateralPadding);

            playIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            // Keeping these references lets onClick identify a tapped icon by comparing views.
            playButtons[i] = playIcon;
            deleteButtons[i] = deleteIcon;
            playLayouts[i] = playLayout;
            deleteLayouts[i] = deleteLayout;

            listContainer.addView(horizontalLayout);

        }
    }

    /**
     * Runs before super.onCreate, with the non-sticky immersive flag.
     */
    void hideSystemUi()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN|
                View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
    void hideSystemUiDelayed()
    {
        // A zero delay still posts the task, so it runs after the current callback, such as
        // onCreate, has finished.
        handler.postDelayed(hideSystemUiTask,0);
    }
    // Oculta las barras del sistema en modo inmersivo persistente.
    private Runnable hideSystemUiTask = new Runnable() {
        @Override
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    /**
     * The first pass counts the ".bts" files so the array can be allocated at the exact size, and
     * the second pass fills it.
     */
    public void creaListaFicheros()
    {
        String[] ficheros= fileList();
        int contando=0;
        for(int x=0; x<ficheros.length; x++)
        {
            if (ficheros[x].endsWith(".bts")) contando++;
        }
        int counter = 0;
        fileNames = new String[contando];

        for(int x=0; x<ficheros.length; x++)
        {
            if (ficheros[x].endsWith(".bts"))
            {
                fileNames[counter]=ficheros[x];
                counter ++;
            }
        }
        // With no files the activity closes; no result is set here, so the caller gets
        // RESULT_CANCELED.
        if (fileNames.length == 0)
        {
            this.finish();
        }
    }

    /**
     * An empty file name together with backpressed = true tells the caller that nothing was
     * chosen.
     */
    @Override public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("nombre_archivo", "");
        returnIntent.putExtra("backpressed",true);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {

        // The on-screen back button goes through onBackPressed, so the caller gets the same result
        // as with the system back key.
        if (v == backButton) {
            this.onBackPressed();
            return;
        }

        for (int i=0; i<playButtons.length; i++)
        {
            if (v == playButtons[i])
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("nombre_archivo", fileNames[i]);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                overridePendingTransition(0,0);
            }
            else if (v == deleteButtons[i])
            {
                // deleteFile returns false if nothing was removed; the list is reread either way.
                boolean borrado=deleteFile( fileNames[i]);
                if (borrado)
                {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.file_deleted, Toast.LENGTH_SHORT);
                    toast.show();
                }
                // If this was the last file, creaListaFicheros finishes the activity.
                creaListaFicheros();
                rebuildList();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listado);
        hideSystemUiDelayed();
        // This must come before rebuildList, which sizes everything from fileNames.
        creaListaFicheros();

        listContainer = findViewById(R.id.listado);
        scrollView = findViewById(R.id.scrollBarra);
        scrollView.fullScroll(View.FOCUS_DOWN);
        scrollView.setSmoothScrollingEnabled(true);
        rebuildList();

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys can bring the system bars back, so they are hidden again with the sticky
        // flags.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            handler.postDelayed(hideSystemUiTask,0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
