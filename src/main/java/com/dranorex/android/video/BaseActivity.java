/*
 * Gives subclasses the call service's interface. onCreate asks for the binding, and the connection
 * callbacks store or clear the binder. getSinchServiceInterface returns null until
 * onServiceConnected() has run, so subclasses should reach the service from that hook on.
 */
package com.dranorex.android.video;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

/**
 * Binds SinchService (through the application context, so the call client outlives the screen)
 * and hands its interface to the screen once connected, through the onServiceConnected() hook.
 */
public abstract class BaseActivity extends AppCompatActivity implements ServiceConnection {

    private SinchService.SinchServiceInterface mSinchServiceInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext().bindService(new Intent(this, SinchService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only a connection to SinchService is cast to its interface.
        if (SinchService.class.getName().equals(componentName.getClassName())) {
            mSinchServiceInterface = (SinchService.SinchServiceInterface) iBinder;
            // Called after the field is set, so the hook can use getSinchServiceInterface.
            onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (SinchService.class.getName().equals(componentName.getClassName())) {
            mSinchServiceInterface = null;
        }
    }

    protected void onServiceConnected() {
        // for subclasses
    }

    /**
     * Null before the connection is made and again after the service disconnects.
     */
    protected SinchService.SinchServiceInterface getSinchServiceInterface() {
        return mSinchServiceInterface;
    }
}
