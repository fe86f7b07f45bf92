package app.one.tikview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LevelAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    View itemView;
    TextView countView;
    ArrayList <String> titles = new ArrayList<>();
    ArrayList <String> counts = new ArrayList<>();
    TextView titleView;
    ArrayList <String> imageUrls = new ArrayList<>();
    SquareImageView imageView;

    public LevelAdapter(Context context, ArrayList<String> links, ArrayList<String> titles,
                        ArrayList<String> imageUrls, ArrayList<String> counts) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.titles = titles;
        this.imageUrls = imageUrls;
        this.counts = counts;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemView = convertView;

        if (itemView == null)
            itemView = inflater.inflate(R.layout.levels_adapter, parent, false);

        countView = (TextView) itemView.findViewById(R.id.textCount);
        titleView = (TextView) itemView.findViewById(R.id.textTitle);
        imageView = (SquareImageView) itemView.findViewById(R.id.imageTitle);

        try {
            titleView.setText(titles.get(position));
        }
        catch (Exception e) {
        }

        countView.setText(counts.get(position));

        try {
            Glide.with(context).load(imageUrls.get(position)).into(imageView);
        }
        catch (Exception e) {
        }
        return itemView;
    }
}
