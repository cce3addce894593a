/*
 * Listener for speech start, completion and failure, each given the player's view.
 */
package tts;

import android.view.View;

public interface TtsCallback
{
  void onDone(View view);
  
  void onError(View view, boolean networkError);
  
  void onStart(View view);
}
