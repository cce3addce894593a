package tts;

import android.view.View;

/**
 * onError arrives on the UI thread; onStart and onDone arrive on the calling thread.
 */
public abstract interface TtsCallback
{
  public abstract void onDone(View view);
  
  public abstract void onError(View view, boolean networkError);
  
  public abstract void onStart(View view);
}
