/*
 * On a click, loads every drawable of both avatar arrays into a grid inside a dialog, while
 * keeping a parallel list of names. Because of that list, a tapped position maps straight to its
 * name. Choosing an avatar stores that name, closes the dialog and hands the screen an
 * android.resource URI for a drawable of the same name.
 */
package app.transfer.util.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.transfer.util.base.BaseActivity;

import com.selberio.filetransfer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an avatar from the two avatar tabs (arrays avatar_tab_1 and avatar_tab_2). The
 * pick is saved as "avatar_image" = "avatar_<tab>_<position>", and the screen hears of it through
 * onUriChanged.
 */
public class AvatarClickListener implements View.OnClickListener
{
	public final BaseActivity activity;

	public AvatarClickListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// names and avatars are filled in step, so index i in one matches index i in the other and
		// the grid's position i.
		final List<String> names = new ArrayList<>();
		List<Drawable> avatars = new ArrayList<>();
		int[] tabs = {R.array.avatar_tab_1, R.array.avatar_tab_2};

		for (int tab = 0; tab < tabs.length; tab++) {
			TypedArray array = activity.getResources().obtainTypedArray(tabs[tab]);

			for (int position = 0; position < array.length(); position++) {
				// Tab and position count from zero: the third drawable of the second array is
				// named avatar_1_2.
				names.add("avatar_" + tab + "_" + position);
				avatars.add(array.getDrawable(position));
			}

			// A TypedArray must be recycled once read; the drawables taken from it stay usable.
			array.recycle();
		}

		// 64 density-independent pixels converted to device pixels, for example 128 at a density
		// of 2.0.
		final int size = Math.round(64 * activity.getResources().getDisplayMetrics().density);
		GridView grid = new GridView(activity);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(size);
		// The layout resource is 0 because getView builds every view itself.
		grid.setAdapter(new ArrayAdapter<Drawable>(activity, 0, avatars)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A recycled view is reused, and its size and image are set again for the new
				// position.
				ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setImageDrawable(getItem(position));
				return imageView;
			}
		});

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.text_chooseAvatar)
				.setView(grid)
				.setNegativeButton(R.string.butn_cancel, null)
				.show();

		// Set after show, since the handler needs the dialog in order to dismiss it.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String name = names.get(position);

				activity.getAppPreferences().edit().putString("avatar_image", name).apply();
				dialog.dismiss();
				// The URI points at a drawable resource in this package that carries the stored
				// name.
				activity.onUriChanged(Uri.parse("android.resource://" + activity.getPackageName() + "/drawable/" + name));
			}
		});
	}
}
