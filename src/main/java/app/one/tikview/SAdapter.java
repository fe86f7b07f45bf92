/*
 * List adapter that opens a DBS data source in its constructor and shows one row for each record
 * returned by getAllData, putting the record's "pos" column into the row's text view. The cursor
 * is queried once, stays open for the adapter's life, and is moved to the requested position in
 * each getView call.
 */
package app.one.tikview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SAdapter extends BaseAdapter {
    DBS mDataSource;
    Context context;
    LayoutInflater inflater;
    Cursor mCursor;
    TextView txtTitle;

    public SAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataSource = new DBS(this.context);

        mDataSource.open();
        mCursor = mDataSource.getAllData();
    }

    @Override
    public int getCount() {
        // A null cursor gives zero rows, so getView is never called for any position.
        if (mCursor != null) {
            return mCursor.getCount();

        } else {

            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Positions serve as both items and ids; no record object is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cursor is moved on each call because a recycled row may be reused for any position;
        // a new row is inflated only when none is offered for reuse.
        mCursor.moveToPosition(position);
        int titleIndex = mCursor.getColumnIndex("pos");
        String title = mCursor.getString(titleIndex);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sadapter, null);
        }
        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);


        txtTitle.setText(title);

        return convertView;
    }


}
