/*
 * Builds the five settings rows shown by the menu dialog. Each row takes its text from the given
 * label array and its icon from the current preferences: sound and vibration state, the language
 * flag, and fixed icons for sharing and the privacy policy. Rows 1, 2 and 4 replace the array
 * label with text chosen here. Preferences are read in every getView, so notifyDataSetChanged
 * after a toggle shows the new state.
 */
package app.one.tikview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SetingAdapter extends ArrayAdapter<String> {

    private final Context context;
    public static String[] TIT;
    private final String[] values;
    TextView txtTitle;
    ImageView imageView;

    public SetingAdapter(Context context, String[] values) {

        super(context, R.layout.seting_adapter, values);

        this.context = context;

        this.values = values;

    }

    @Override
    public int getCount() {
        // The row count is fixed at 5 whatever the array length, so values needs at least five
        // entries or getView throws ArrayIndexOutOfBoundsException.
        return 5;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context

                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and convertView is not reused.
        View rowView = inflater.inflate(R.layout.seting_adapter, parent, false);

        txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
        imageView = (ImageView) rowView.findViewById(R.id.icon);
        txtTitle.setText(values[position]);
        // The defaults are sound on, vibration off and language 0, matching the defaults read in
        // PlayActivity and SoundPlayer.
        SharedPreferences check_sound = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
        boolean stat_sound = check_sound.getBoolean("true", true);

        SharedPreferences check_vibro = context.getSharedPreferences("Pref_vibro", Context.MODE_PRIVATE);
        boolean stat_vibro = check_vibro.getBoolean("true", false);

        SharedPreferences check_display = context.getSharedPreferences("Pref_display", Context.MODE_PRIVATE);
        boolean stat_display = check_display.getBoolean("true", true);

        SharedPreferences check_lang = context.getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
        int lang = check_lang.getInt("lang", 0);

        if (position == 0) {
            if (stat_sound) {
                imageView.setBackgroundResource(R.drawable.sound_on);
            } else {
                imageView.setBackgroundResource(R.drawable.sound_off);
            }

        }

        if (position == 1) {
            // Language 0 selects the Russian text, and any other value selects the English text.
            if(lang == 0) {
                txtTitle.setText("Вибрация в приложение");
            }else{
                txtTitle.setText("Vibration in app");
            }


            if (stat_vibro) {
                imageView.setBackgroundResource(R.drawable.vibro_on);
            } else {
                imageView.setBackgroundResource(R.drawable.vibro_off);
            }
        }


        // The language row shows the language now in use, not the one a tap would switch to.
        if (position == 2) {
            if(lang == 0) {
                imageView.setBackgroundResource(R.drawable.lang_rus);
                txtTitle.setText("Русский язык");
            }else{
                imageView.setBackgroundResource(R.drawable.lang_eng);
                txtTitle.setText("English language");
            }
        }
        if (position == 3) {
            imageView.setBackgroundResource(R.drawable.share);
        }
        if (position == 4) {
            imageView.setBackgroundResource(R.drawable.privatpol);
            txtTitle.setText("Privacy Policy");
        }
        return rowView;

    }


}
