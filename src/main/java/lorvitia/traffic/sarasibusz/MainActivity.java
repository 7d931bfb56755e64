/*
 * Main search screen of a two-direction bus timetable. It builds one BusStop per stop from app
 * resources, fills the direction, origin, destination and day spinners, and on search turns the
 * chosen day, time and stops into global stop indices and an encoded moment for
 * BusStop.showOptions. The result string is split into intent extras for ResultsActivity. Stops
 * below toCityNum form the toCity block and the rest up to sumStops the toSaras block, and every
 * index here follows that split. loadStopsFromResource must run before initializeUI, which then
 * replaces stops with the display names that destinationArrayAdapter reads.
 */
package lorvitia.traffic.sarasibusz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class MainActivity extends AppCompatActivity {

    RadioGroup directionRadios;
    Spinner fromSpinner, toSpinner, daySpinner;
    EditText hrsInput, minsInput;
    ImageButton searchButton;

    /**
     * Reused array: it holds schedule rows while loading and, after initializeUI, the stop display
     * names, indexed like busStops.
     */
    String[] stops;
    boolean[] isAdaInitialized;
    /**
     * Cached adapters; initializeDefSpinnerAdapter hands back toCAda, toSAda and destCAda once
     * their isAdaInitialized flag is set, so these fields must keep the adapter from the first
     * call.
     */
    ArrayAdapter<String> toCAda, toSAda, aAda, destCAda, destSAda;

    /**
     * Indices below toCityNum belong to the toCity direction, and indices from toCityNum up to
     * sumStops belong to the toSaras direction.
     */
    int sumStops, toCityNum, toSarasNum;
    BusStop[] busStops;
    /**
     * Per-stop fast and normal offsets passed to BusStop.loadSchedules, indexed like busStops;
     * being static, they can be read without an instance.
     */
    public static int[] timeDistanceFast, timeDistanceNormal;
    Moment now;
    AlertDialog.Builder builder;

    /**
     * Scratch state shared by the loaders and the search click handler; each use reassigns these
     * before reading them.
     */
    BufferedReader br;
    File inputFile;
    String line;
    StringTokenizer tok;
    Intent inti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The flag reads true until the warning's OK button stores false, so the day-type warning
        // shows on every launch until it is acknowledged.
        SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean("isFirstRun", true);
        if (firstRun){
            showDiaWarning(getResources().getString(R.string.daytype_warning), true);
        }

        // Stops must exist before initializeUI, whose listeners index busStops and overwrite the
        // stops array.
        loadStopsFromResource();
        initializeUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menuitem_warning1){
            // Passing false keeps a warning opened from the menu from touching the first-run flag.
            showDiaWarning(getResources().getString(R.string.daytype_warning), false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the same data from the app-private schedules_data directory. busStops6.mam starts with
     * "sumStops toCityNum toSarasNum", followed by one stop line per index. stopSchedules6.mam
     * holds a line of fast offsets, a line of normal offsets, then one schedule line per stop. The
     * timeDistance arrays are written in place, so they must already hold at least sumStops
     * entries.
     */
    void loadStopsFromFile(){
        try
        {
            inputFile = new File(getDir("schedules_data", Context.MODE_PRIVATE).getPath()+"/busStops6.mam");
            inputFile.createNewFile();

            if (inputFile.exists())
            {
                br = new BufferedReader(new FileReader(inputFile));
                tok = new StringTokenizer(br.readLine());
                sumStops = Integer.parseInt(tok.nextToken());
                toCityNum = Integer.parseInt(tok.nextToken());
                toSarasNum = Integer.parseInt(tok.nextToken());
                busStops = new BusStop[sumStops];

                for (int i = 0; i < toCityNum; i++) {
                    line = br.readLine();
                    busStops[i] = new BusStop(i, line);
                }

                for (int i = toCityNum; i < sumStops; i++) {
                    line = br.readLine();
                    busStops[i] = new BusStop(i, line);
                }

                br.close();
            }
            else
            {
                Toast.makeText(this, R.string.error_ioStops, Toast.LENGTH_LONG).show();
            }

            // Schedules attach to the stops built above, so the stop file has to be read first
            // within the same call.
            inputFile = new File(getDir("schedules_data", Context.MODE_PRIVATE).getPath()+"/stopSchedules6.mam");
            inputFile.createNewFile();
            if (inputFile.exists())
            {
                br = new BufferedReader(new FileReader(inputFile));

                tok = new StringTokenizer(br.readLine());
                for (int i = 0; i < sumStops; i++) {
                    line = tok.nextToken();
                    timeDistanceFast[i] = Integer.parseInt(line);
                }

                tok = new StringTokenizer(br.readLine());
                for (int i = 0; i < sumStops; i++) {
                    line = tok.nextToken();
                    timeDistanceNormal[i] = Integer.parseInt(line);
                }

                for(int i = 0; i<sumStops; i++){
                    line = br.readLine();
                    busStops[i].loadSchedules(line, timeDistanceFast[i], timeDistanceNormal[i]);
                }

                br.close();
            }
            else
            {
                Toast.makeText(this, R.string.error_ioSchedules, Toast.LENGTH_LONG).show();
            }

        }
        catch (IOException e)
        {
            // On a failure, whatever was loaded before the exception stays in place and only a
            // toast reports it.
            Toast.makeText(getApplicationContext(), R.string.error_io, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one BusStop per busStopRes row. The toCity block then gets the joined scheduleToC
     * string and the toSaras block the joined scheduleToS string, each stop with its own fast and
     * normal offset.
     */
    void loadStopsFromResource(){
        sumStops = getResources().getInteger(R.integer.sumStopsRes);
        toCityNum = getResources().getInteger(R.integer.toCityNumRes);
        toSarasNum = getResources().getInteger(R.integer.toSarasNumRes);
        busStops = new BusStop[sumStops];

        timeDistanceFast = getResources().getIntArray(R.array.timeDistanceFast);
        timeDistanceNormal = getResources().getIntArray(R.array.timeDistanceNormal);

        stops = getResources().getStringArray(R.array.busStopRes);
        for(int i = 0; i < sumStops; i++){
            busStops[i] = new BusStop(i, stops[i]);
        }


        // The four day-type entries are joined with "/". Every stop in this direction gets the
        // same string, paired with its own offsets.
        stops = getResources().getStringArray(R.array.scheduleToC);
        String fullSchedule = stops[0];
        // Only entries 0 to 3 are joined, so each schedule array needs at least four entries; for
        // example a, b, c and d become "a/b/c/d".
        for(int i = 1; i < 4; i++)
            fullSchedule += "/" + stops[i];
        for(int i = 0; i < toCityNum; i++)
            busStops[i].loadSchedules(fullSchedule, timeDistanceFast[i], timeDistanceNormal[i]);

        stops = getResources().getStringArray(R.array.scheduleToS);
        fullSchedule = stops[0];
        for(int i = 1; i < 4; i++)
            fullSchedule += "/" + stops[i];
        for(int i = toCityNum; i < sumStops; i++)
            busStops[i].loadSchedules(fullSchedule, timeDistanceFast[i], timeDistanceNormal[i]);
    }

    /**
     * Wires all views. The stop spinners get adapters only when a direction radio is checked,
     * because the direction listener assigns them.
     */
    void initializeUI(){

        // From here on, stops holds display names, and destinationArrayAdapter slices it by the
        // same indices as busStops.
        stops = getResources().getStringArray(R.array.stopNameRes);


        isAdaInitialized = new boolean[]{false, false, false, false}; // toC, toS, destC, destS

        fromSpinner = findViewById(R.id.spinner_from);
        toSpinner = findViewById(R.id.spinner_to);

        directionRadios = findViewById(R.id.radios_direction);
        hrsInput = findViewById(R.id.et_hours);
        minsInput = findViewById(R.id.et_minutes);
        searchButton = findViewById(R.id.ibutton_search);

        // now supplies the day type and time used for the day-spinner selection, for the hour and
        // minute hints and for the defaults that validateTimeInput applies.
        now = new Moment(99999);
        daySpinner = findViewById(R.id.spinner_day);
        // Day types start at 1, while spinner positions start at 0.
        daySpinner.setSelection(now.getType()-1);
        hrsInput.setHint(Integer.toString(now.getHours()));
        minsInput.setHint(now.getMinutesFormat());

        // The fields start empty so the hints show; validateTimeInput later fills empty fields
        // from now.
        hrsInput.setText("");
        minsInput.setText("");



        // Choosing a direction swaps the origin list to that direction's stops and the destination
        // list to its default resource, since destinationArrayAdapter treats from 1 and from
        // toCityNum+1 as the first origin.
        directionRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup rgroup, int id) {
                switch (id) {
                    case R.id.radio_toCity:
                        toCAda = initializeDefSpinnerAdapter(R.array.stopsToCity, 0);
                        fromSpinner.setAdapter(toCAda);
                        toSpinner.setAdapter(destinationArrayAdapter(1, toCityNum));
                        break;
                    case R.id.radio_toSaras:
                        toSAda = initializeDefSpinnerAdapter(R.array.stopsToSaras, 1);
                        fromSpinner.setAdapter(toSAda);
                        toSpinner.setAdapter(destinationArrayAdapter(1 + toCityNum, toSarasNum));
                        break;
                }
            }
        });

        // Only stops after the chosen origin in the same direction are offered. Origin position p
        // maps to the block start plus p, and the list runs from the next index to the block end.
        // For example, with toCityNum 10, toSaras and position 2, from is 13 and to is sumStops.
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int from = 0, to = 0;
                int check = directionRadios.getCheckedRadioButtonId();
                if(check == R.id.radio_toCity) {
                    from = 0;
                    to = toCityNum;
                }else{
                    from = toCityNum;
                    to = sumStops;
                }
                from += position+1;
                aAda = destinationArrayAdapter(from, to);
                toSpinner.setAdapter(aAda);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Leaving a time field clamps it to 0–23 or 0–59, or fills it from now when it is empty.
        hrsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    validateTimeInput(hrsInput, 23, now.getHours());
                }
            }
        });
        minsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    validateTimeInput(minsInput, 59, now.getMinutes());
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)    {
                // Both fields are validated again on search, because a focus change may not have
                // happened.
                validateTimeInput(hrsInput, 23, now.getHours());
                validateTimeInput(minsInput, 59, now.getMinutes());

                // No selection (-1) gives 0, which falls back to day type 1.
                int typeofday = daySpinner.getSelectedItemPosition()+1;
                if(typeofday<=0)    typeofday = 1;
                int hrs = 0, mins = 0;
                if(hrsInput.getText().length()>0)
                    hrs = Integer.parseInt(hrsInput.getText().toString());
                if(minsInput.getText().length()>0)
                    mins = Integer.parseInt(minsInput.getText().toString());
                // Day type, hour and minute are packed into one int: day 2 at 7:05 gives time 705
                // and when 20705.
                int time = (hrs*100)+mins;
                int when = 10000*typeofday + time;

                // where is the global stop index: the spinner position, plus toCityNum in the
                // toSaras direction.
                int where = fromSpinner.getSelectedItemPosition();
                if(where < 0)
                    where = 0;
                if(directionRadios.getCheckedRadioButtonId() == R.id.radio_toSaras)
                    where += toCityNum;
                int todest = toSpinner.getSelectedItemPosition();
                if(todest < 0)
                    todest = 0;
                // todest is global too, counted from the stop after where to match the destination
                // list; with toCityNum 10, toSaras, origin position 2 and destination position 0,
                // where is 12 and todest is 13.
                todest += (where+1);

                // The whitespace-separated result is read as the previous, moment and arrival
                // tokens, followed by one token per departure option.
                String results =  busStops[where].showOptions(when, todest);

                tok = new StringTokenizer(results);
                inti = new Intent(MainActivity.this, ResultsActivity.class);
                inti.putExtra("previous", tok.nextToken());
                inti.putExtra("moment", tok.nextToken());
                inti.putExtra("arrival", tok.nextToken());

                // The first option starts both lists and later options are appended one per line.
                // When i reaches 2 (three options), those three are saved as fewOptions; with
                // fewer options, fewOptions is all of them. For example, five options give i 4,
                // three lines in fewOptions and all five in allOptions.
                StringBuilder allSchedules = new StringBuilder(tok.nextToken());
                int i = 0;
                while(tok.hasMoreTokens()){
                    i++;
                    allSchedules.append("\n");
                    allSchedules.append(tok.nextToken());
                    if(i==2){
                        inti.putExtra("fewOptions", allSchedules.toString());
                    }
                }
                inti.putExtra("allOptions",allSchedules.toString());
                if(i<2){
                    inti.putExtra("fewOptions",allSchedules.toString());
                }

                // With at most three options the short list already shows everything, and
                // ResultsActivity then hides its more button.
                if(i<3){
                    inti.putExtra("hasOnlyFew",true);
                }else{
                    inti.putExtra("hasOnlyFew",false);
                }

                startActivity(inti);
            }       });
    }

    /*
        0 - toC
        1 - toS
        2 - destC
        3 - destS
     */
    ArrayAdapter<String> initializeDefSpinnerAdapter(int resourceRes, int caseNum){
        // The first call for each case builds an adapter from resourceRes and sets its flag. Later
        // calls for cases 0 to 2 return the field the caller stored, while case 3 rebuilds from
        // resourceRes every time. The cache therefore relies on callers assigning the result to
        // toCAda, toSAda or destCAda.
        ArrayAdapter<String> a;

        if(!isAdaInitialized[caseNum]){
            isAdaInitialized[caseNum] = true;
            a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(resourceRes));

            a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }else{
            switch(caseNum){
                case 0:
                    a = this.toCAda;
                    break;
                case 1:
                    a = this.toSAda;
                    break;
                case 2:
                    a = this.destCAda;
                    break;
                case 3:
                default:
                    a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(resourceRes));
                    a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    break;
            }
        }

        return a;
    }

    /**
     * Builds the destination list for stop indices from through to-1 out of stops. A from of 1 or
     * toCityNum+1 marks a direction's first origin and uses that direction's default destination
     * resource instead.
     */
    ArrayAdapter destinationArrayAdapter(int from, int to){
        if(from == 1){
            this.destCAda = initializeDefSpinnerAdapter(R.array.defDestinationsToCity, 2);
            return destCAda;
        }else if(from == toCityNum+1){ // same as previous
            this.destSAda = initializeDefSpinnerAdapter(R.array.defDestinationsToSaras, 3);
            return destSAda;
        }

        // For example, from 3 and to 10 yield seven names, stops[3] through stops[9].
        String[] someStops = new String[to-from];
        for(int i = 0; i < someStops.length; i++){
            someStops[i] = stops[from+i];
        }
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, someStops);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return myAdapter;
    }

    /**
     * An empty field takes defaultValue; a negative value becomes "00" and a value over upperLimit
     * becomes upperLimit, each with an error toast. For example, 75 minutes becomes 59.
     */
    void validateTimeInput(EditText inputface, int upperLimit, int defaultValue) {
        if(inputface.getText().length() == 0) {
            inputface.setText(Integer.toString(defaultValue));
        }else {
            int time = Integer.parseInt(inputface.getText().toString());
            if (time < 0) {
                Toast.makeText(getApplicationContext(), R.string.error_invalidtime, Toast.LENGTH_LONG).show();
                inputface.setText("00");
            } else if (upperLimit < time) {
                Toast.makeText(getApplicationContext(), R.string.error_invalidtime, Toast.LENGTH_LONG).show();
                inputface.setText(Integer.toString(upperLimit));
            }
        }
    }

    /**
     * initial marks the launch-time warning; only that dialog's OK button records that the warning
     * was seen.
     */
    void showDiaWarning(String message, boolean initial){
        builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setTitle(getResources().getString(R.string.warning));

        // Copied into a final local so the anonymous listener can capture it.
        final boolean firstRunFlag = initial;
        builder.setNeutralButton(getResources().getString(R.string.warning_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(firstRunFlag) {
                            SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
                            // Storing false keeps onCreate from showing the warning on later
                            // launches.
                            prefs.edit().remove("isFirstRun").putBoolean("isFirstRun", false).apply();
                        }
                    }
                });

        builder.show();
    }

    /**
     * Plain info dialog whose OK button only closes it.
     */
    void showDia(String message){
        builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setTitle("Info Dialog");

        builder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;}
                });

        builder.show();
    }

}
