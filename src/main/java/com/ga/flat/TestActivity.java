/*
 * Builds a debug launcher screen entirely in code, with no layout resource: a vertical list
 * holding a WebView-debug checkbox, buttons that export or wipe local data, two buttons that start
 * MainActivity, and a grid of checkboxes wired to DAManager. One launch button passes a fixed test
 * address as the forceUrl extra; the other passes the debug checkbox state as webDebug. Both call
 * finish after starting MainActivity, so Back does not return here. Data export and clearing run
 * directly in the click handlers on the UI thread.
 */
package com.ga.flat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sf.flat.MainActivity;
import com.sf.flat.XGPathHelper;
import com.sf.flat.da.DAManager;
import com.sf.flat.support.utils.FileUtils;
import com.sf.flat.support.utils.XFramework;

import java.io.File;

public class TestActivity extends Activity {
    /** The only page that MainActivity loads in place of its home when an intent asks for it. */
    public static final String AD_TEST_URL = "http://adtest.example:8606/res/adTest/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialization with the application context runs before super.onCreate and before any
        // view or helper is used.
        XFramework.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initUI(){
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        // for web test
        CheckBox webDebugBox = new CheckBox(this);
        webDebugBox.setText("启用WebView调试");
        webDebugBox.setChecked(true);
        ll.addView(webDebugBox);

        Button exportButton = new Button(this);
        exportButton.setText("导出本地数据至T卡");
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled for the duration of the copy and re-enabled after the
                // try/catch, on success or failure alike.
                exportButton.setEnabled(false);
                try{
                    // The dump folder under external storage is wiped first, then the download and
                    // document folders are copied into it under their own folder names.
                    File dumpDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xgamecenter" + File.separator + "dump");
                    FileUtils.deleteAll(dumpDir);
                    File downloadDir = new File(XGPathHelper.getDownLoadPath());
                    FileUtils.copyDir(downloadDir,new File(dumpDir,downloadDir.getName()));
                    File homeDir = new File(XGPathHelper.getDocumentPath());
                    FileUtils.copyDir(homeDir,new File(dumpDir,homeDir.getName()));
                    Toast.makeText(TestActivity.this, "成功", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Toast.makeText(TestActivity.this, "!失败", Toast.LENGTH_SHORT).show();
                }
                exportButton.setEnabled(true);
            }
        });
        ll.addView(exportButton);

        Button clearButton = new Button(this);
        clearButton.setText("清空本地数据");
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearButton.setEnabled(false);
                // Clearing runs synchronously, and the success toast appears once clearAll
                // returns.
                XGPathHelper.clearAll(TestActivity.this);
                Toast.makeText(TestActivity.this, "成功", Toast.LENGTH_SHORT).show();
                clearButton.setEnabled(true);
            }
        });
        ll.addView(clearButton);

        Button adTestButton = new Button(this);
        adTestButton.setText("启动广告测试");
        adTestButton.setOnClickListener(view -> {
            Intent intent = new Intent(TestActivity.this, MainActivity.class);
            // Only forceUrl is set here; no webDebug extra is passed on this path.
            intent.putExtra("forceUrl", AD_TEST_URL);
            startActivity(intent);
            finish();
        });
        ll.addView(adTestButton);

        Button hallButton = new Button(this);
        hallButton.setText("启动大厅");
        hallButton.setOnClickListener(view -> {
            Intent intent = new Intent(TestActivity.this, MainActivity.class);
            intent.putExtra("webDebug", webDebugBox.isChecked());
            startActivity(intent);
            finish();
        });
        ll.addView(hallButton);

        {
            GridLayout gl = new GridLayout(this);
            // With four columns the fifth checkbox wraps onto a second row.
            gl.setColumnCount(4);

            CheckBox csjBox = new CheckBox(this);
            csjBox.setText("穿山甲");
            // setChecked(true) runs before any listener is attached, so the initial checked state
            // is never sent to DAManager.
            csjBox.setChecked(true);
            gl.addView(csjBox);

            CheckBox mintBox = new CheckBox(this);
            mintBox.setText("Mint");
            mintBox.setChecked(true);
            gl.addView(mintBox);

            CheckBox sigmobBox = new CheckBox(this);
            sigmobBox.setText("Sigmob");
            sigmobBox.setChecked(true);
            gl.addView(sigmobBox);

            CheckBox kuaiShouBox = new CheckBox(this);
            kuaiShouBox.setText("快手");
            kuaiShouBox.setChecked(true);
            gl.addView(kuaiShouBox);

            CheckBox hongYiBox = new CheckBox(this);
            hongYiBox.setText("虹益");
            hongYiBox.setChecked(true);
            gl.addView(hongYiBox);

            // Each toggle passes the new checked state to the matching enabling method on the
            // DAManager singleton.
            csjBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    DAManager.getInstance().enCSJ(isChecked);
                }
            });

            mintBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    DAManager.getInstance().enMint(isChecked);
                }
            });

            sigmobBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    DAManager.getInstance().enSigmob(isChecked);
                }
            });

            kuaiShouBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    DAManager.getInstance().enKuaiShou(isChecked);
                }
            });

            ll.addView(gl);
        }

        // The whole tree is set as content only after every child and listener has been built.
        setContentView(ll);
    }
}
