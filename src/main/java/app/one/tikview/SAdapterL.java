/*
 * List adapter backed by a DBSDL data source opened in the constructor. Each row shows the
 * record's "pos" column as text and loads the image address from its "sou" column into a
 * circle-cropped thumbnail with Glide. The cursor is queried once and kept for the adapter's life,
 * so the rows show the data as it stood at construction.
 */
package app.one.tikview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SAdapterL extends BaseAdapter {
    DBSDL mDataSource;
    Context context;
    private LayoutInflater mInflater;
    Cursor mCursor;
    TextView txtTitle;
    ImageView imgSEARCH;

    public SAdapterL(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataSource = new DBSDL(this.context);
        mDataSource.open();
        mCursor = mDataSource.getAllData();
    }

    @Override
    public int getCount() {
        // A null cursor gives zero rows, so getView is not called.
        if (mCursor != null) {
            return mCursor.getCount();

        } else {

            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cursor is moved on each call because the row view may have been recycled from
        // another position.
        mCursor.moveToPosition(position);
        int titleIndex = mCursor.getColumnIndex("pos");
        int urlIndex = mCursor.getColumnIndex("sou");
        String title = mCursor.getString(titleIndex);
        String url = mCursor.getString(urlIndex);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sadapter2, null);
        }
        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        imgSEARCH = (ImageView) convertView.findViewById(R.id.buttSearch);

        txtTitle.setText(title);
        // Glide ties each load to its target view, so loading into a recycled ImageView replaces
        // that view's earlier request. circleCropTransform crops the picture to a circle.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imgSEARCH);


        return convertView;
    }

}
