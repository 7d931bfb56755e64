/*
 * Shows one search result from the extras MainActivity sets: the previous, moment and arrival
 * texts, plus an options list. The more and less buttons switch that list between the short
 * fewOptions and the full allOptions strings. The more button is hidden from the start when
 * hasOnlyFew is true. Menu items open a new MainActivity or repeat the day-type warning.
 */
package lorvitia.traffic.sarasibusz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ResultsActivity extends AppCompatActivity {

    Intent inti;

    TextView fixText, options;
    ImageButton more, less;
    String fewOptions, allOptions;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        inti = getIntent();
        more = findViewById(R.id.ibutton_more);
        less = findViewById(R.id.ibutton_less);

        // fixText is reused for the three fixed labels, and each view is looked up again before
        // its text is set.
        fixText = findViewById(R.id.tv_prevoius);
        fixText.setText(inti.getStringExtra("previous"));

        fixText = findViewById(R.id.tv_moment);
        fixText.setText(inti.getStringExtra("moment"));

        fewOptions = inti.getStringExtra("fewOptions");
        allOptions = inti.getStringExtra("allOptions");
        options = findViewById(R.id.tv_options);
        options.setText(fewOptions);
        // The default is false, so a missing extra leaves more visible.
        if(inti.getBooleanExtra("hasOnlyFew", false)){
            more.setVisibility(View.INVISIBLE);
        }

        fixText = findViewById(R.id.tv_arrival);
        fixText.setText(inti.getStringExtra("arrival"));

        // more and less swap the list text and each other's visibility, so after the first tap
        // only one of them shows at a time.
        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                options.setText(allOptions);
                more.setVisibility(View.INVISIBLE);
                less.setVisibility(View.VISIBLE);
            }
        });

        less.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                options.setText(fewOptions);
                more.setVisibility(View.VISIBLE);
                less.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_results, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menuitem_back:
                // Starts a new MainActivity without finishing this one, so the main screen is
                // built again from resources.
                inti = new Intent(ResultsActivity.this, MainActivity.class);
                startActivity(inti);
                return true;
            case R.id.menuitem_warning2:
                showDiaWarning(getResources().getString(R.string.daytype_warning));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Unlike MainActivity's version, this warning never touches the first-run preference.
     */
    void showDiaWarning(String message){
        builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setTitle(getResources().getString(R.string.warning));

        builder.setNeutralButton(getResources().getString(R.string.warning_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;}
                });

        builder.show();
    }


}
