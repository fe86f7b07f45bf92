package app.one.tikview;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogMarket extends Dialog implements View.OnClickListener{

    TextView titleView = null;
    TextView messageView = null;
    Button positiveButton;
    Button closeButton;
    Context context;
    View decorView = null;

    public DialogMarket(Context context) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reset_custom);

        decorView = getWindow().getDecorView();
        decorView.setBackgroundResource(android.R.color.transparent);

        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.positive_button);

        closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public void onClick(View vi) {
        if (vi == positiveButton) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=ru.app.tube"));
            // With no app store on the device the tap only closes the dialog.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            DialogMarket.this.dismiss();
        }
        if (vi == closeButton){
            DialogMarket.this.dismiss();
            }
    }

    public void setMessage(int resId) {
        messageView.setText(context.getResources().getString(resId));
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setMessage(CharSequence message){
        messageView.setText(message);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setTitle(int resId) {
        super.setTitle(resId);
        titleView.setText(context.getResources().getString(resId));
    }

    public void setTitle(CharSequence title){
        super.setTitle(title);
        titleView.setText(title);
    }

}
