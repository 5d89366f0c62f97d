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

/**
 * Debug launcher screen with options for WebView debugging, data export and clearing, ad test
 * start, and ad source toggles.
 */
public class TestActivity extends Activity {
    /** The only page that MainActivity loads in place of its home when an intent asks for it. */
    public static final String AD_TEST_URL = "http://adtest.example:8606/res/adTest/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        CheckBox view = new CheckBox(this);
        view.setText("启用WebView调试");
        view.setChecked(true);
        ll.addView(view);

        Button button0 = new Button(this);
        button0.setText("导出本地数据至T卡");
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy runs on the UI thread. Disabling the button mainly guards against a
                // second tap queued while the copy is blocking.
                button0.setEnabled(false);
                try{
                    String dumpDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xgamecenter" + File.separator + "dump";
                    File fdumpDir=new File(dumpDir);
                    // The old dump is removed first so that files from a previous export do not
                    // mix with the new copy.
                    FileUtils.deleteAll(fdumpDir);
                    File downloadDir = new File(XGPathHelper.getDownLoadPath());
                    // Each source folder keeps its own name under the dump folder, so the two
                    // copies do not collide.
                    FileUtils.copyDir(downloadDir,new File(fdumpDir,downloadDir.getName()));
                    File homeDir = new File(XGPathHelper.getDocumentPath());
                    FileUtils.copyDir(homeDir,new File(fdumpDir,homeDir.getName()));
                    Toast.makeText(TestActivity.this, "成功", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Toast.makeText(TestActivity.this, "!失败", Toast.LENGTH_SHORT).show();
                }
                button0.setEnabled(true);
            }
        });
        ll.addView(button0);

        Button button1 = new Button(this);
        button1.setText("清空本地数据");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button1.setEnabled(false);
                // Runs synchronously before the success toast, and there is no failure path.
                XGPathHelper.clearAll(TestActivity.this);
                Toast.makeText(TestActivity.this, "成功", Toast.LENGTH_SHORT).show();
                button1.setEnabled(true);
            }
        });
        ll.addView(button1);

        Button button_ad = new Button(this);
        button_ad.setText("启动广告测试");
        button_ad.setOnClickListener(view1 -> {
            Intent intent = new Intent(TestActivity.this, MainActivity.class);
            // The URL is passed as forceUrl for MainActivity to load instead of its normal start
            // page.
            intent.putExtra("forceUrl", AD_TEST_URL);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back leaves the app instead of
            // returning here.
            finish();
        });
        ll.addView(button_ad);

        Button button = new Button(this);
        button.setText("启动大厅");
        button.setOnClickListener(view1 -> {
            Intent intent = new Intent(TestActivity.this, MainActivity.class);
            intent.putExtra("webDebug", view.isChecked());
            startActivity(intent);
            finish();
        });
        ll.addView(button);

        {
            GridLayout gl = new GridLayout(this);
            // Four columns, so the fifth box wraps onto a second row.
            gl.setColumnCount(4);

            CheckBox cb1 = new CheckBox(this);
            cb1.setText("穿山甲");
            // The checked state is only visual at start. Listeners fire on change, so DAManager
            // receives nothing until a box is toggled.
            cb1.setChecked(true);
            gl.addView(cb1);

            CheckBox cb3 = new CheckBox(this);
            cb3.setText("Mint");
            cb3.setChecked(true);
            gl.addView(cb3);

            CheckBox cb2 = new CheckBox(this);
            cb2.setText("Sigmob");
            cb2.setChecked(true);
            gl.addView(cb2);

            CheckBox cb4 = new CheckBox(this);
            cb4.setText("快手");
            cb4.setChecked(true);
            gl.addView(cb4);

            CheckBox cb5 = new CheckBox(this);
            cb5.setText("虹益");
            cb5.setChecked(true);
            gl.addView(cb5);

            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    DAManager.getInstance().enCSJ(b);
                }
            });

            cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    DAManager.getInstance().enMint(b);
                }
            });

            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    DAManager.getInstance().enSigmob(b);
                }
            });

            cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    DAManager.getInstance().enKuaiShou(b);
                }
            });

            ll.addView(gl);
        }

        setContentView(ll);
    }
}
