/*
 * Runs the camera scan screen: a preview surface with a viewfinder overlay and a hint text. On a
 * decode result it signals the user and starts ReadQrActivity with the text under the "qrcode"
 * extra. Camera start hinges on the hasSurface flag: onResume opens the camera at once when the
 * surface already exists; otherwise it registers this activity as the surface callback, and
 * surfaceCreated does it. initCamera opens the driver through the CameraManager singleton, which
 * onCreate must init first, and then creates the CaptureActivityHandler. onPause stops that
 * handler and closes the driver, so each resume builds a new one.
 */
package com.welnelio.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.qrcode.camera.CameraManager;
import com.welnelio.qrcode.decoding.CaptureActivityHandler;
import com.welnelio.qrcode.decoding.InactivityTimer;
import com.welnelio.qrcode.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * This activity opens the camera and draws a viewfinder to help the user place
 * the barcode correctly. A decoded result is handed to ReadQrActivity.
 */
public class WelneLioQRActivity extends Activity implements SurfaceHolder.Callback {
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Null whenever the camera is not running; onPause clears it so initCamera builds a fresh one
     * on the next resume.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView mFinderView;
    private SurfaceView mSV;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to choose between
     * starting the camera directly and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Passed unchanged to the CaptureActivityHandler constructor; onResume sets both this and
     * characterSet to null.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * playBeep follows the ringer mode on each resume, while vibrate is set true on each resume.
     */
    private boolean playBeep;
    private boolean vibrate;

    private int screenWidth;
    private int screenHeight;
    private Intent intent;

    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        
        RelativeLayout root = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        root.setLayoutParams(rootp);
        
        root.setGravity(Gravity.CENTER);
        FrameLayout fl = new FrameLayout(WelneLioQRActivity.this);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        fl.setLayoutParams(flp);
        
        // sp is shared by the preview surface and the viewfinder, so both fill the frame, and the
        // viewfinder, added second, is drawn over the preview.
        ViewGroup.LayoutParams sp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        mSV = new SurfaceView(this);
        mSV.setLayoutParams(sp);
        fl.addView(mSV);
        
        mFinderView = new ViewfinderView(WelneLioQRActivity.this,null);
        mFinderView.setLayoutParams(sp);
        mFinderView.setBackgroundColor(0x0f050014);
        mFinderView.setId(1111111);
        fl.addView(mFinderView);
        
        root.addView(fl);
       
        
     // 相机提示信息
        TextView tv = new TextView(WelneLioQRActivity.this, null);
        LinearLayout.LayoutParams tvl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvl.setMargins(100, 0, 0, 0);
        tv.setLayoutParams(tvl);
        
        AssetManager assetManager = getAssets();
        try {
			InputStream inputStream = assetManager.open("bar.png");
			BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        tv.setText("请将矩形框对准二维码,软件会自动识别");
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(15);
        tv.setPadding(220, 10, 15, 0);
        root.addView(tv);
        setContentView(root);
        
        // Must run before any CameraManager.get() call, which initCamera and onPause both make.
        CameraManager.init(getApplication());

        hasSurface = false;
        // Told of activity on each decode and shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    	Log.i("WelneLioQRActivity", "onResume()");
        SurfaceHolder surfaceHolder = mSV.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Push-buffer type is needed by older camera preview code on a SurfaceView; newer
            // platform releases ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off, while
        // vibration stays on.
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    	Log.i("WelneLioQRActivity", "onPause()");
        // The handler is stopped before closeDriver, so decoding ends before the camera is
        // released.
        if (handler != null)
        {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
    	Log.i("WelneLioQRActivity", "onDestory()");
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) 
	{
    	Log.i("WelneLioQRActivity", "initCamera()");
        // An IOException or RuntimeException from openDriver returns without creating the handler,
        // so no decoding starts until a later resume tries again.
        try
        {
        	// 打开照相机
            CameraManager.get().openDriver(surfaceHolder);
        }
        catch (IOException ioe)
        {
            return;
        }
        catch (RuntimeException e)
        {
            return;
        }
        // Keeps an existing handler; after onPause it is null, so a new one is made here.
        if (handler == null)
        {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Size changes are ignored, and the camera is opened only from surfaceCreated or onResume.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceCreated(SurfaceHolder holder) {
    	Log.i("WelneLioQRActivity", "surfaceCreated()");
        // The flag check keeps a repeated callback from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) 
	{
    	Log.i("WelneLioQRActivity", "surfaceDestroyed()");
        // Only the flag is cleared here; the camera itself is closed in onPause.
        hasSurface = false;

    }

    /**
     * Accessor for the overlay so other code can reach the viewfinder drawn over the preview.
     */
    public ViewfinderView getViewfinderView() 
	{
    	Log.i("WelneLioQRActivity", "getViewfinderView()");
        return mFinderView;
    }

    /**
     * Returns null while the activity is paused or the camera failed to open.
     */
    public Handler getHandler() 
	{
    	Log.i("WelneLioQRActivity", "getHandler()");
        return handler;
    }

    public void drawViewfinder() 
	{
    	Log.i("WelneLioQRActivity", "drawViewfinder()");
        mFinderView.drawViewfinder();

    }

    /**
     * 处理扫描的结果
     */
    public void handleDecode(Result result, Bitmap barcode) 
	{
    	Log.i("WelneLioQRActivity", "handleDecode()");
        try
        {
	        // Each decode resets the inactivity timer, signals the user and then starts
	        // ReadQrActivity; any exception is logged and the scan screen stays.
	        inactivityTimer.onActivity();
	        playBeepSoundAndVibrate();	        		
			intent = new Intent(WelneLioQRActivity.this, ReadQrActivity.class);
	        intent.putExtra("qrcode", result.getText());
	        startActivity(intent);
        } 
        catch (Exception e) 
		{
			Log.e("",e.getMessage());
		}
    }

    private void initBeepSound() 
	{
    	Log.i("WelneLioQRActivity", "initBeepSound()");
    }

    private void playBeepSoundAndVibrate() 
    {
        // The beep needs both the ringer check and a player instance, while vibration depends only
        // on the vibrate flag.
        if (playBeep && mediaPlayer != null)
        {
            mediaPlayer.start();
        }
        if (vibrate)
        {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        // Rewinding to 0 lets the next start() replay the sound from the beginning.
        public void onCompletion(MediaPlayer mediaPlayer) 
		{
            mediaPlayer.seekTo(0);
        }
    };
}
