/*
 * Edits one income or expense category ("sort"): its name and a display color. onCreate reads the
 * category id, kind (tab index) and name from the launching intent's string extras, loads the
 * stored color from the matching database, and splits it into the red, green and blue fields.
 * Three seek bar listeners rewrite those fields and repaint the preview tab. The save button reads
 * the fields back and packs them into a fully opaque color that replaces the record with the same
 * id. The channel fields are the state shared between loading, the sliders and saving.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class EditSort extends Activity {

    private Context context;

    private LinearLayout actionBarTab;
    private EditText sortEditText;

    /**
     * Color channels, each 0 to 255, written at load time, by the all-black fallback and by the
     * seek bar callbacks; save packs all three together.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * 0 selects the income database; any other value selects the expense one, both on load and on
     * save.
     */
    private int tabIndex;
    /**
     * Database id of the record being edited; saving overwrites the record with this id instead of
     * inserting a new one.
     */
    private int sortId;

    private TextView redText;
    private TextView greenText;
    private TextView blueText;

    private SeekBar redSeekBar;
    private SeekBar greenSeekBar;
    private SeekBar blueSeekBar;

    private LinearLayout incomeTab;
    private LinearLayout outcomeTab;

    private LinearLayout colorTab;
    private LinearLayout colorGroup;

    private LinearLayout cancelTab;
    private LinearLayout saveTab;


    /**
     * Highlights the income tab for 0 and the expense tab for 1; any other position leaves both
     * backgrounds unchanged.
     */
    private void setTabSelected(int position)
    {
        switch (position)
        {
            case 0:
                incomeTab.setBackgroundResource(R.color.blur);
                outcomeTab.setBackgroundResource(R.color.transparent);
                break;
            case 1:
                incomeTab.setBackgroundResource(R.color.transparent);
                outcomeTab.setBackgroundResource(R.color.blur);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.build_sort);
        context = this;

        final SharedPreferences sharedPreferences = context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE);


        actionBarTab = (LinearLayout)findViewById(R.id.actionBar_Tab);
        sortEditText = (EditText)findViewById(R.id.sort_EditText);

        incomeTab = (LinearLayout)findViewById(R.id.inCome_Tab);
        outcomeTab = (LinearLayout)findViewById(R.id.outCome_Tab);

        colorTab = (LinearLayout)findViewById(R.id.color_Tab);
        colorGroup = (LinearLayout)findViewById(R.id.color_Group);

        cancelTab = (LinearLayout)findViewById(R.id.cancle_Tab);
        saveTab = (LinearLayout)findViewById(R.id.save_Tab);

        // The theme color is stored as the decimal string of a packed int. When it is unset, the
        // resource color is turned into that same string form, so one parse covers both cases. A
        // non-numeric stored value throws here and stops onCreate.
        actionBarTab.setBackgroundColor(Integer.parseInt(sharedPreferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));

        redSeekBar =(SeekBar)findViewById(R.id.red_SeekBar);
        greenSeekBar =(SeekBar)findViewById(R.id.green_SeekBar);
        blueSeekBar =(SeekBar)findViewById(R.id.blue_SeekBar);

        redText = (TextView)findViewById(R.id.red_Text);
        greenText = (TextView)findViewById(R.id.green_Text);
        blueText = (TextView)findViewById(R.id.blue_Text);


        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // These extras must be present and hold numeric strings; they are read outside the try
        // below, so a missing bundle or a bad number ends onCreate with an exception.
        sortId = Integer.parseInt(getIntent().getExtras().getString("Id"));

        tabIndex = Integer.parseInt(getIntent().getExtras().getString("TabHosts"));

        sortEditText.setText(getIntent().getExtras().getString("Sort"));

        //LoadColor from db

        try
        {
            // This default branch also covers every tabIndex other than 0, as does the save
            // switch below.
            switch (tabIndex)
            {
                case 0:
                    setTabSelected(0);

                    InComeListDatabase inComeListDatabase = new InComeListDatabase(context);
                    // Element 2 of the lookup is the stored color as a signed decimal int;
                    // shifting and masking keeps one byte per channel. For example, "-16711936" is
                    // 0xFF00FF00, which gives red 0, green 255 and blue 0. Each channel repeats
                    // the lookup by name.
                    red = Integer.parseInt(inComeListDatabase.getBySort(getIntent().getExtras().getString("Sort"))[2]) >> 16 & 0xff;
                    green = Integer.parseInt(inComeListDatabase.getBySort(getIntent().getExtras().getString("Sort"))[2]) >> 8 & 0xff;
                    blue = Integer.parseInt(inComeListDatabase.getBySort(getIntent().getExtras().getString("Sort"))[2]) >> 0 & 0xff;
                    break;
                default:
                    setTabSelected(1);

                    OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(context);
                    red = Integer.parseInt(outComeDatabaseHelper.getBySort(getIntent().getExtras().getString("Sort"))[2]) >> 16 & 0xff;
                    green = Integer.parseInt(outComeDatabaseHelper.getBySort(getIntent().getExtras().getString("Sort"))[2]) >> 8 & 0xff;
                    blue = Integer.parseInt(outComeDatabaseHelper.getBySort(getIntent().getExtras().getString("Sort"))[2]) >> 0 & 0xff;
                    break;
            }
        }
        catch (Exception e)
        {}

        // Any failed lookup or parse above is swallowed, so channels not yet set stay at 0.
        // All-zero is then treated as no color and shown as white, which means a category stored
        // as pure black also opens as white.
        if (red == 0 && green == 0 && blue == 0)
        {
            red = 255;
            green = 255;
            blue = 255;
        }

        redText.setText(String.valueOf(red));
        greenText.setText(String.valueOf(green));
        blueText.setText(String.valueOf(blue));

        // The listeners are attached only further down, so these calls do not fire them; that is
        // why the texts above are set by hand.
        redSeekBar.setProgress(red);
        greenSeekBar.setProgress(green);
        blueSeekBar.setProgress(blue);

        colorTab.setBackgroundColor(Color.argb(255, red, green, blue));





        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Toggles the picker: GONE becomes VISIBLE, and any other state, INVISIBLE
                // included, becomes GONE.
                colorGroup.setVisibility((colorGroup.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
            }
        });

        redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                // Each callback updates only its own channel but repaints from all three fields,
                // so the preview combines the latest value of every slider.
                red = i;
                redText.setText(String.valueOf(red));
                colorTab.setBackgroundColor(Color.argb(255, red, green, blue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                green = i;
                greenText.setText(String.valueOf(green));
                colorTab.setBackgroundColor(Color.argb(255, red, green, blue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                blue = i;
                blueText.setText(String.valueOf(blue));
                colorTab.setBackgroundColor(Color.argb(255, red, green, blue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        cancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Closes without writing anything; slider changes live only in the fields and are
                // lost.
                finish();
            }
        });
        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                final Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                final LabelFormatter labelFormatter = new LabelFormatter();
                final Resources resources = getResources();
                // An empty name skips the confirmation dialog; instead the field shakes and a
                // toast is shown.
                if (sortEditText.getText().length() > 0)
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    // The title joins the save and category strings, a space, and the label
                    // LabelFormatter gives for tabIndex.
                    alertDialog.setTitle(String.format(resources.getString(R.string.save)) + String.format(resources.getString(R.string.sort)) + " " + labelFormatter.getTypeLabel(resources, tabIndex));
                    alertDialog.setMessage(String.format(resources.getString(R.string.sort)) + " " + sortEditText.getText());
                    alertDialog.setCancelable(true);
                    alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            final Resources resources = getResources();
                            try
                            {
                                // Persists the name and color under sortId in the database chosen
                                // by tabIndex. The color is saved as the decimal form of the
                                // packed int: for example, 255, 0, 0 becomes 0xFFFF0000 and is
                                // saved as "-65536", which the load step decodes back to the same
                                // channels.
                                switch (tabIndex)
                                {
                                    case 0:
                                        InComeListDatabase inComeListDatabase = new InComeListDatabase(context);
                                        inComeListDatabase.update(new InComeRecord(sortId, String.valueOf(sortEditText.getText()), String.valueOf(Color.argb(255, red, green, blue))));

                                        break;
                                    default:
                                        OutComeDatabaseHelper outComeDatabaseHelper = new OutComeDatabaseHelper(context);
                                        outComeDatabaseHelper.update(new OutComeRecord(sortId, String.valueOf(sortEditText.getText()), String.valueOf(Color.argb(255, red, green, blue))));
                                        break;
                                }
                                // The success toast and finish run only when the update did not
                                // throw; on an exception the error toast shows and the screen
                                // stays open with the edits intact.
                                Toast.makeText(context, String.format(resources.getString(R.string.db_Save)), Toast.LENGTH_SHORT).show();

                                finish();
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(context, String.format(resources.getString(R.string.db_Error)), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    alertDialog.show();
                }
                else
                {
                    sortEditText.startAnimation(shake);
                    Toast.makeText(context, R.string.fill_BlankSort, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
