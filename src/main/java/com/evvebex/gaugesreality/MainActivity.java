/*
 * Shows a menu of gauge demos and opens the matching demo screen when an entry is tapped. onCreate
 * registers the activity itself as the click listener on eighteen views. onClick maps the clicked
 * view's id to one of eighteen demo activity classes and starts it with an explicit intent. Adding
 * a demo needs both a listener registration and a matching case in the switch.
 */
package com.evvebex.gaugesreality;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Implements View.OnClickListener so one onClick method serves every menu entry instead of one
 * anonymous listener per view.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View view001 = findViewById(R.id.gr001);
        View view002 = findViewById(R.id.gr002);
        View view003 = findViewById(R.id.gr003);
        View view004 = findViewById(R.id.gr004);
        View view005 = findViewById(R.id.gr005);
        View view006 = findViewById(R.id.gr006);
        View view007 = findViewById(R.id.gr007);
        View view008 = findViewById(R.id.gr008);
        View view009 = findViewById(R.id.gr009);
        View view010 = findViewById(R.id.gr010);
        View view011 = findViewById(R.id.gr011);
        View view012 = findViewById(R.id.gr012);
        View view013 = findViewById(R.id.gr013);
        View view014 = findViewById(R.id.gr014);
        View view015 = findViewById(R.id.gr015);
        View view016 = findViewById(R.id.gr016);
        View view017 = findViewById(R.id.gr017);
        View view018 = findViewById(R.id.gr018);

        // Every view gets the same listener; onClick tells them apart by view id.
        view001.setOnClickListener(this);
        view002.setOnClickListener(this);
        view003.setOnClickListener(this);
        view004.setOnClickListener(this);
        view005.setOnClickListener(this);
        view006.setOnClickListener(this);
        view007.setOnClickListener(this);
        view008.setOnClickListener(this);
        view009.setOnClickListener(this);
        view010.setOnClickListener(this);
        view011.setOnClickListener(this);
        view012.setOnClickListener(this);
        view013.setOnClickListener(this);
        view014.setOnClickListener(this);
        view015.setOnClickListener(this);
        view016.setOnClickListener(this);
        view017.setOnClickListener(this);
        view018.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Starts as null and is set by the case matching the tapped view; each of the eighteen
        // views registered in onCreate has a case below.
        Class c = null;
        // Resource ids work as switch labels here because they are compile-time constants in an
        // application module.
        switch (view.getId()) {
            case R.id.gr001:
                c = GR001Activity.class;
                break;
            case R.id.gr002:
                c = GR002Activity.class;
                break;
            case R.id.gr003:
                c = GR003Activity.class;
                break;
            case R.id.gr004:
                c = GR004Activity.class;
                break;
            case R.id.gr005:
                c = GR005Activity.class;
                break;
            case R.id.gr006:
                c = GR006Activity.class;
                break;
            case R.id.gr007:
                c = GR007Activity.class;
                break;
            case R.id.gr008:
                c = GR008Activity.class;
                break;
            case R.id.gr009:
                c = GR009Activity.class;
                break;
            case R.id.gr010:
                c = GR010Activity.class;
                break;
            case R.id.gr011:
                c = GR011Activity.class;
                break;
            case R.id.gr012:
                c = GR012Activity.class;
                break;
            case R.id.gr013:
                c = GR013Activity.class;
                break;
            case R.id.gr014:
                c = GR014Activity.class;
                break;
            case R.id.gr015:
                c = GR015Activity.class;
                break;
            case R.id.gr016:
                c = GR016Activity.class;
                break;
            case R.id.gr017:
                c = GR017Activity.class;
                break;
            case R.id.gr018:
                c = GR018Activity.class;
                break;
        }

        // An explicit intent naming the chosen class starts that demo on top of this menu, which
        // stays in the back stack, so finishing a demo returns here.
        Intent intent = new Intent(getBaseContext(), c);
        startActivity(intent);
    }
}
