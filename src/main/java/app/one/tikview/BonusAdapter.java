package app.one.tikview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class BonusAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] values;
    TextView txtTitle;
    ImageView imageView;

    public BonusAdapter(Context context, String[] values) {
        super(context, 0);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.bonus_adapter, parent, false);
        txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
        imageView = (ImageView) rowView.findViewById(R.id.icon);
        txtTitle.setText(values[position]);
        imageView.setBackgroundResource(R.drawable.coin);
        return rowView;
    }
}
