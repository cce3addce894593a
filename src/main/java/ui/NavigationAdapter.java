/*
 * Adapter for the drawer list that inflates its own row layout, sets an icon by position and the
 * item's text, and marks one row as selected. BaseActivity fills it with the menu strings, and
 * setSelectedPosition moves the highlight.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.transpro.R;

public final class NavigationAdapter extends ArrayAdapter {

	/**
	 * Defaults to the first row, so row 0 is highlighted until another position is set.
	 */
	private int selectedPosition = 0;

	public NavigationAdapter(Context context) {
        // Resource id 0 is passed because getView inflates menu_item itself.
        super(context, 0);
    }

    public final void setSelectedPosition( int pos ) {
    	selectedPosition = pos;
    }

    @Override
    public final View getView( int position, View convertView, ViewGroup parent ) {
        int resimg = 0;

        // Inflate the view
        if(convertView == null) {
            convertView = LayoutInflater.from( getContext() ).inflate(R.layout.menu_item, null);
        }

        // Only positions 0 to 2 get an icon; for others resimg stays 0 and setImageResource is
        // skipped.
        switch ( position ) {
	    	case 0:
	    		resimg = R.drawable.ic_menu_translation;
	    		break;
	    	case 1:
	    		resimg = R.drawable.ic_menu_recent_history;
	    		break;
	    	case 2:
	    		resimg = R.drawable.ic_go_pro;
	    		break;
        }
        
        TextView tv = (TextView) convertView.findViewById(R.id.tv_menu_item_text);
        
        // Set the image
        if( resimg != 0) {
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_menu_image);
            imageView.setImageResource(resimg);
        }

        // Set the headline
        tv.setText( (CharSequence) getItem(position) );

        // Highlight the selected item
        if ( position == selectedPosition )
        	convertView.setBackgroundResource(R.drawable.menu_selected);
        else
        	convertView.setBackgroundResource(0);

        // Rows not at selectedPosition have their background cleared above, needed because
        // convertView may be a recycled row that was highlighted before.
        return convertView;
    }
}
