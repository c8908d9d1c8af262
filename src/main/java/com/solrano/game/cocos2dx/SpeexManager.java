/*
 * Records and plays Speex voice clips for Lua, keeping one recorder and one player in static
 * fields and running each recording on its own thread. Lua registers finish callbacks with
 * setRecordfinishCback and setRecordPlayFinishCallback. Those RecordCall objects are attached to
 * each new recorder or player, and they report completion to Lua on the GL thread through the
 * activity set by setContext. Only one recording can run at a time, and starting playback first
 * stops any clip still playing.
 */
package com.solrano.game.cocos2dx;

import android.util.Log;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.gauss.writer.speex.OnRecordCallback;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SpeexManager {

    public static String SDCARDBASEPATH = "lexunlordcard";                                 //内存路径
    public static Cocos2dxActivity context;

    private static SpeexRecorder mRecorderInstance = null;
    private static SpeexPlayer mSplayer = null;
    private static RecordCall mRecordCall = null;
    private static RecordCall mRecordPlayCallBack = null;


    public static void setContext(Cocos2dxActivity activity) {
        context = activity;
    }



    /**
     * Wraps a Lua handle. Any handle of 0 or more is called, while the default -1 makes
     * onFinishRecord do nothing. SpeexManager.context must be set, because the Lua call is posted
     * with runOnGLThread.
     */
    public static class RecordCall implements OnRecordCallback {

        private int mCallback = -1;

        public RecordCall(int call) {
            mCallback = call;
        }

        @Override
        public void onFinishRecord() {
            if (mCallback >= 0) {
                context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("onFinishRecord", "record finish calling......");
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mCallback, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 开始录音
     */
    public static boolean startRecord(String filePath) {
        Log.d("StartRecord", "startRecord calling");
        //判断是否已经开始录音
        if (mRecorderInstance != null && mRecorderInstance.isRecording()) {
            // A recording already in progress makes this return false and leaves it running.
            return false;
        }

        // Each call creates a new recorder and thread, replacing the previous instance once that
        // one has stopped recording.
        mRecorderInstance = new SpeexRecorder(filePath);
        if (mRecordCall != null) {//设置回调方法
            mRecorderInstance.setRecordCallback(mRecordCall);
        }

        new Thread(mRecorderInstance).start();
        mRecorderInstance.setRecording(true);
        return true;
    }

    /**
     * 获取录音状态
     */
    public static boolean getRecordStatus(){
        if(mRecorderInstance != null){
            return mRecorderInstance.isRecording();
        }
        return false;
    }

    /**
     * 播放录音完成后回调
     */
    public static boolean setRecordPlayFinishCallback(int call){
        // This affects only players created afterwards, because the callback is handed to the
        // SpeexPlayer constructor.
        mRecordPlayCallBack = new RecordCall(call);
        return true;
    }


    /**
     * 设置录音完成后回调
     */
    public static boolean setRecordfinishCback(int call){
        // The callback is applied to the next recorder in startRecord and again in stopRecord, so
        // setting it mid-recording still reaches the current recorder.
        mRecordCall = new RecordCall(call);
        return true;
    }

    /**
     * 停止录音
     */
    public static boolean stopRecord() {
        if (mRecorderInstance != null && mRecorderInstance.isRecording()) {
            if (mRecordCall != null) {//设置回调方法
                mRecorderInstance.setRecordCallback(mRecordCall);
            }
            mRecorderInstance.setRecording(false);
            return true;
        } else {
            // Returns false when no recorder exists or it is not recording.
            return false;
        }
    }


    public static boolean startPlayRecord(String filePath) {
        System.out.println("startPlayRecord = " + filePath);
        if (filePath != null) {
            File newFile = new File(filePath);
            // A missing file makes this return false.
            if (newFile.exists()) {
                // A clip still playing is stopped first, so only one player is active.
                if (mSplayer != null && mSplayer.isPlay()) {
                    mSplayer.stopPlay();
                }
                mSplayer = new SpeexPlayer(filePath, mRecordPlayCallBack);
                mSplayer.startPlay();
                return true;
            }
        }
        return false;
    }

    /**
     * 停止播放录音
     */
    public static boolean stopPlayRecord() {
        // Returns false when there is no player or it has already stopped.
        if (mSplayer != null && mSplayer.isPlay()) {
            mSplayer.stopPlay();
            return true;
        }
        return false;
    }

    public static boolean getPlayStatus(){
        if(mSplayer != null){
            return mSplayer.isPlay();
        }
        return false;
    }
}
