/*
 * Lists every installed application through the PackageManager when the view is created, and shows
 * them with AppsAdapter in a vertical grid from AppsGridLayoutManager. The adapter keeps the list
 * it was given. It loads each icon and label only when a row is bound, so rows that scroll back
 * into view load them again. The title names the tab.
 */
package app.transfer.util.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.util.ui.selection.TitledFragment;

import com.selberio.filetransfer.R;
import com.selberio.filetransfer.widget.AppsGridLayoutManager;

import java.util.List;

/**
 * The installed apps, each with its icon and name, in a grid.
 */
public class HomeTabFragment extends Fragment implements TitledFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		PackageManager packageManager = inflater.getContext().getPackageManager();
		RecyclerView recyclerView = new RecyclerView(inflater.getContext());

		recyclerView.setLayoutManager(new AppsGridLayoutManager(inflater.getContext(), 4, RecyclerView.VERTICAL, false, true));
		// Flags 0 asks for no extra fields; on newer Android versions, package visibility rules
		// limit which apps are returned.
		recyclerView.setAdapter(new AppsAdapter(packageManager, packageManager.getInstalledApplications(0)));
		return recyclerView;
	}

	@Override
	public CharSequence getTitle(Context context)
	{
		return context.getString(R.string.text_applications);
	}

	public static class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder>
	{
		public final PackageManager packageManager;
		/**
		 * Kept as given and never changed, so getItemCount stays equal to the size of the list
		 * read when the view was created.
		 */
		public final List<ApplicationInfo> apps;

		public AppsAdapter(PackageManager packageManager, List<ApplicationInfo> apps)
		{
			this.packageManager = packageManager;
			this.apps = apps;
		}

		@Override
		public int getItemCount()
		{
			return apps.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because RecyclerView adds the row itself.
			return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_application, parent, false));
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			ApplicationInfo app = apps.get(position);
			// loadIcon and loadLabel query the package manager on the main thread each time a row
			// is bound.
			holder.image.setImageDrawable(app.loadIcon(packageManager));
			holder.text.setText(app.loadLabel(packageManager));
		}

		public static class ViewHolder extends RecyclerView.ViewHolder
		{
			public final ImageView image;
			public final TextView text;

			public ViewHolder(View itemView)
			{
				super(itemView);
				// The row layout must contain views with these ids, or binding fails on a null
				// view.
				image = itemView.findViewById(R.id.image);
				text = itemView.findViewById(R.id.text);
			}
		}
	}
}
