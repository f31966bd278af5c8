/*
 * Backs a list of school names grouped by sort key. Each row shows a group title only when it
 * starts a new group, and a tap on the name is passed to the callback. The adapter also listens
 * for scrolls: each scroll passes the first visible position to a PinnedHeaderListView, and the
 * adapter answers with a header state and sets the header's text. The grouping assumes that items
 * with equal sort keys sit next to each other in the list.
 */
package com.nordaza.code.widget.listviewutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.entity.SchoolNameEntity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.listviewutils.PinnedHeaderListView;

import java.util.List;

public class SchoolListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {  
	
	private List<SchoolNameEntity> sList = null;
	private Context mContext = null;  
	private int mLocationPosition = -1;  
	private LayoutInflater mInflater = null;
	private SchoolNameInterface sInterface = null;
	
    public SchoolListAdapter(List<SchoolNameEntity> list, Context context, SchoolNameInterface schoolNameInterface) {  
        sList = list;  
        this.mContext = context;  
        mInflater = LayoutInflater.from(context); 
        sInterface = schoolNameInterface;
    }
    /**
     * Only the list reference changes; getCount and getView read the new list the next time they
     * are called.
     */
    public void setData(List<SchoolNameEntity> list){
    	sList = list;
    }
  
    public interface SchoolNameInterface{
    	public void itemClick(SchoolNameEntity cityName);
    }
  
    @Override  
    public int getCount() {  
    	// A null list counts as empty, so the list shows no rows.
    	return sList == null ? 0 : sList.size();
    }  
  
    @Override  
    public Object getItem(int position) {  
        return sList.get(position);
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        View view;  
        ViewHolder holder;  
        // A recycled row keeps its ViewHolder in its tag, so the findViewById lookups run only
        // once per inflated row.
        if (convertView == null) {  
            view = mInflater.inflate(R.layout.select_city_item, null); 
            holder = new ViewHolder();  
            holder.group_title = (TextView) view.findViewById(R.id.group_title);
            holder.city_name = (TextView) view.findViewById(R.id.city_name);
            view.setTag(holder);
        }else{
            view = convertView;  
            holder = (ViewHolder) view.getTag();  
        }  
        final SchoolNameEntity schoolNameEntity = sList.get(position);
        // The title is set to GONE when it is not needed, because a recycled row may still show
        // the title of the item it held before.
        if (needTitle(position)) {  
        	holder.group_title.setVisibility(View.VISIBLE);
        	holder.group_title.setText(schoolNameEntity.getSortKey());  
        } else {  
        	holder.group_title.setVisibility(View.GONE);
        }  
        holder.city_name.setText(schoolNameEntity.name);  
        holder.city_name.setTag(position);
        // The listener is replaced on every bind, so the entity it captures always matches the
        // row's current position.
        holder.city_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback may be absent, and then a tap does nothing.
				if(!CheckUtil.isEmpty(sInterface)){
					sInterface.itemClick(schoolNameEntity);
				}
			}
		});
        return view;  
    }  
  
    public static class ViewHolder {  
        public TextView group_title;  
        public TextView city_name;  
    }  
  
    /** Whether the item at this position starts a new group and shows its title. */
    private boolean needTitle(int position) {  
        // The first item always opens a group. For example, with keys A, A, B, positions 0 and 2
        // show a title and position 1 does not.
        if ((position == 0)) {  
            return true;  
        }  
        if (position < 0) {  
            return false;  
        }  
        SchoolNameEntity currentEntity = (SchoolNameEntity) getItem(position);  
        SchoolNameEntity previousEntity = (SchoolNameEntity) getItem(position - 1);  
        // A missing entity or a missing key gives no title, so the item reads as part of the group
        // above it.
        if (CheckUtil.isEmpty(currentEntity) || CheckUtil.isEmpty(previousEntity)) {  
            return false;  
        }
        String currentTitle = currentEntity.getSortKey();  
        String previousTitle = previousEntity.getSortKey();
        if(CheckUtil.isEmpty(previousTitle) || CheckUtil.isEmpty(currentTitle)) {  
            return false;  
        }  
        return !currentTitle.equals(previousTitle);
    }  
  
    @Override  
    public int getPinnedHeaderState(int position) {  
        // An empty list or a negative position gives state 0.
        if (getCount() == 0 || position < 0 ) {  
            return 0;  
        }  
        // With keys A, A, B, position 1 has a next item of B and gets state 2, while position 0
        // gets state 1.
        if (isMove(position)) {  
            return 2;  
        }  
        return 1;  
    }  
   
   /** Whether the next item belongs to a different group. */
   private boolean isMove(int position) {   
        // The last item has no next item, so it never reports a change of group.
        if (position + 1 >= getCount()) {   
            return false;   
        }   
        SchoolNameEntity currentEntity = (SchoolNameEntity) getItem(position); 
        SchoolNameEntity nextEntity = (SchoolNameEntity) getItem(position + 1); 
        if (currentEntity != null && nextEntity != null) {
	        String currentTitle = currentEntity.getSortKey();
	        String nextTitle = nextEntity.getSortKey();
	        if(!CheckUtil.isEmpty(currentTitle) && !CheckUtil.isEmpty(nextTitle)) {
	        	return !currentTitle.equals(nextTitle);
	        }
        }    
        return false;
   }   
  
    @Override   
    public void configurePinnedHeader(View header, int position, int alpha) { 
        SchoolNameEntity itemEntity = (SchoolNameEntity) getItem(position);
        // When the key is empty, the header keeps whatever text it showed before.
        String headerValue = itemEntity.getSortKey();
        if(!CheckUtil.isEmpty(headerValue)) {
        	TextView headerTextView = (TextView) header.findViewById(R.id.group_title_item);
        	headerTextView.setText(headerValue);
        }
    }  
  
    @Override   
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
    }  
   
    @Override   
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {  
    	// Other list types are ignored, because only a PinnedHeaderListView has a header to
    	// configure.
    	if (view instanceof PinnedHeaderListView) {  
    		((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);  
    	}   
    }   
}
