// Stand-in for the billing helper's broadcast receiver: only its listener is used, and no purchase
// broadcast ever arrives.
package app.example.android.trivialdrivesample.util;

public class IabBroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
