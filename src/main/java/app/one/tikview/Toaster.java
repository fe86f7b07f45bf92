/*
 * Wraps Toast creation around one stored Context so callers show a message in a single call:
 * popBurntToast shows it briefly and popToast for the long duration.
 */
package app.one.tikview;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

  private final Context context;

  public Toaster(Context context) {
    this.context = context;
  }

  private Toast makeToast(String message, int duration) {
    Toast toast = Toast.makeText(context, message, duration);
    return toast;
  }
  
  public void popBurntToast(String message) {
    Toast toast = makeToast(message, Toast.LENGTH_SHORT);
    toast.show();
  }
  
  
  public void popToast(String message) {
	  Toast toast = makeToast(message, Toast.LENGTH_LONG);
	  toast.show();
  }
  
}
