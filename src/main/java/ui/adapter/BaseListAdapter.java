/*
 * Base for list adapters that holds the item list and an inflater for subclasses; subclasses
 * supply getView and getItemId, and a null list gives zero rows and null items.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter 
{
	public LayoutInflater inflater = null;
	public List<T> items = null;
	
	public BaseListAdapter(Context ctx, List<T> items) 
	{
		this.items = items;
		
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int option) {
		return items != null ? items.get(option) : null;
	}
}
