/*
 * Drives a three-level region picker and starts the chart screen. onCreate prepares and opens the
 * database helper, then fills the 시도 spinner. Choosing a 시도 reloads the 시군구 spinner, and choosing
 * a 시군구 reloads the 읍면동 spinner; each reload queries the helper with the names picked above it.
 * The search button reads all three selections and the typed name and passes them to
 * FragmentsActivity as intent extras. The helper stays open for the activity's whole life and is
 * closed in onDestroy.
 */
package com.dranerel.officetradechart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dranerel.officetradechart.bean.EmdVo;
import com.dranerel.officetradechart.bean.SidoVo;
import com.dranerel.officetradechart.bean.SigunguVo;
import com.dranerel.officetradechart.fragments.FragmentsActivity;
import com.dranerel.officetradechart.helper.DataBaseHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Launcher: copies the region database, lists 시도, 시군구 and 읍면동 from it, and opens
 * FragmentsActivity for the building whose name is typed.
 */
public class MainActivity extends Activity {
    DataBaseHelper myDbHelper;
    Spinner spSido, spSigungu, spEmd;
    EditText etAptName;
    /**
     * Each list holds the rows behind the spinner of the same level, in the same order as that
     * spinner's adapter names, so a spinner position indexes its list directly.
     */
    ArrayList<SidoVo> sidoList = new ArrayList<>();
    ArrayList<SigunguVo> sigunguList = new ArrayList<>();
    ArrayList<EmdVo> emdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myDbHelper = new DataBaseHelper(this);
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            // An IOException becomes an unchecked Error, so onCreate cannot go on without the
            // database; openDataBase runs only after createDataBase has succeeded.
            throw new Error("Unable to create database");
        }
        myDbHelper.openDataBase();

        spSido = findViewById(R.id.sp_sido);
        spSigungu = findViewById(R.id.sp_sigungu);
        spEmd = findViewById(R.id.sp_emd);
        etAptName = findViewById(R.id.et_apt_name);

        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = myDbHelper.getSidoVo();
        while (cursor.moveToNext()) {
            // One cursor row feeds both sidoList and names, which keeps list index and spinner
            // position in step.
            sidoList.add(new SidoVo(cursor.getString(cursor.getColumnIndex("Code")), cursor.getString(cursor.getColumnIndex("Sido"))));
            names.add(cursor.getString(cursor.getColumnIndex("Sido")));
        }
        cursor.close();
        setNames(spSido, names);

        spSido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sido = sidoList.get(position).getSido();
                ArrayList<String> names = new ArrayList<>();
                // The list is cleared before it is refilled; otherwise the old 시군구 rows would stay
                // ahead of the new ones, and positions would point at the wrong district.
                sigunguList.clear();
                Cursor cursor = myDbHelper.getSigunguVo(sido);
                while (cursor.moveToNext()) {
                    sigunguList.add(new SigunguVo(cursor.getString(cursor.getColumnIndex("Code")), cursor.getString(cursor.getColumnIndex("Sigungu"))));
                    names.add(cursor.getString(cursor.getColumnIndex("Sigungu")));
                }
                cursor.close();
                setNames(spSigungu, names);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spSigungu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The 읍면동 query needs both names, so the 시도 is read from spSido's current
                // position; the listener is not given it.
                String sido = sidoList.get(spSido.getSelectedItemPosition()).getSido();
                ArrayList<String> names = new ArrayList<>();
                emdList.clear();
                Cursor cursor = myDbHelper.getEmdVo(sido, sigunguList.get(position).getSigungu());
                while (cursor.moveToNext()) {
                    emdList.add(new EmdVo(cursor.getString(cursor.getColumnIndex("Code")), cursor.getString(cursor.getColumnIndex("Emd"))));
                    names.add(cursor.getString(cursor.getColumnIndex("Emd")));
                }
                cursor.close();
                setNames(spEmd, names);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each spinner must have a selection, because each position is used directly as an
                // index into its list.
                SigunguVo sigungu = sigunguList.get(spSigungu.getSelectedItemPosition());
                // The three names are joined with spaces, for example "경기도 성남시 분당구 정자동".
                String address = sidoList.get(spSido.getSelectedItemPosition()).getSido() + " " + sigungu.getSigungu()
                        + " " + emdList.get(spEmd.getSelectedItemPosition()).getEmd();

                Intent intent = new Intent(MainActivity.this, FragmentsActivity.class);
                // local_code is the 시군구 row's code, not the 읍면동's, and the kind is always 오피스텔.
                intent.putExtra("local_code", sigungu.getCode());
                intent.putExtra("apt_name", etAptName.getText().toString());
                intent.putExtra("apt_address", address);
                intent.putExtra("apt_gubun", "오피스텔");
                startActivity(intent);
            }
        });
    }

    private void setNames(Spinner spinner, ArrayList<String> names) {
        // Every refill builds a fresh adapter over the new names instead of changing the old one.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // The helper opened in onCreate is closed before the superclass teardown runs.
        myDbHelper.close();
        super.onDestroy();
    }
}
