/*
 * Binds a list of Dataset objects to list rows, inflating dataset_layout only when no recycled row
 * is passed in and showing each item's getValor() text.
 */
package gob.agc.pantallaCheckList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gob.agc.clases.Dataset;

import java.util.List;

public class DatasetAdapter extends ArrayAdapter<Dataset>
{
	/**
	 * Same list reference handed to the superclass constructor and returned by getList.
	 */
	List<Dataset> listaDatasets;
	Context context;
	public List<Dataset> getList()
	{
		return listaDatasets;
	}
	
	public DatasetAdapter(Context context, int textViewResourceId,List<Dataset> list)
	{	
		super(context, textViewResourceId,list);
		this.context = context;
		listaDatasets = list;
	}
	
	@Override
	public View getView(int i,View convertView,ViewGroup parent)
	{
		View v = convertView;
		
		// Reusing convertView avoids inflating a row on every scroll; attachToRoot is false
		// because the list view attaches the row itself.
		if(v==null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.dataset_layout, parent,false);
		}
		
		Dataset p = getItem(i);
		
		((TextView)v.findViewById(R.id.textViewDataset)).setText(p.getValor());
		return v;
	}
	
	
	 
	 public class EnvoltorioDataset
	 {
		 TextView textviewDataset;
	 }
	 
	 
}
