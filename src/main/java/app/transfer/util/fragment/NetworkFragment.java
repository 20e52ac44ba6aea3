/*
 * Builds the network page: a list of this device's addresses, an address field with a connect
 * button, and a hotspot switch. onCreateView fills the list once and creates the
 * HotspotConnectionHelper that both clicks go through, so onClick relies on onCreateView having
 * run first. A connect click parses the typed text and hands host and port to the helper, with
 * this fragment as the listener whose first onResult shows the device's nickname. A hotspot click
 * passes this fragment as the toggle callback, whose second onResult resets the switch when the
 * toggle does not go ahead.
 */
package app.transfer.util.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.connection.ui.HotspotConnectionHelper;
import app.transfer.core.util.HotspotUtils;
import app.transfer.core.util.NetworkUtils;
import app.transfer.core.util.WifiHelper;
import app.transfer.util.AppUtils;
import app.transfer.util.database.Database;
import app.transfer.util.helper.NetworkAddress;
import app.transfer.util.model.NetworkDevice;
import app.transfer.util.ui.selection.TitledFragment;

import com.genonbeta.android.framework.ui.callback.SnackbarSupport;
import com.google.android.material.snackbar.Snackbar;
import com.selberio.filetransfer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This device's network addresses with their interface names; connecting to another device at the
 * "address:port" that the user types; the hotspot switch.
 */
public class NetworkFragment extends Fragment implements TitledFragment, SnackbarSupport, View.OnClickListener,
		NetworkUtils.ConnectionResultListener, HotspotConnectionHelper.ToggleCallback
{
	/**
	 * Made in onCreateView; both click paths and the toggle result use it, and read the hotspot's
	 * state through its wifiHelper.
	 */
	public HotspotConnectionHelper connectionHelper;
	public EditText addressText;
	public Switch hotspotSwitch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_network, container, false);
		Context context = inflater.getContext();
		List<String> rows = new ArrayList<>();

		// One row per address, formatted by text_labelAndValue from the name AppUtils gives the
		// interface's display name and from the host address; the rows are not refreshed while the
		// view lives.
		for (NetworkAddress address : AppUtils.listNetworkAddresses(false, null))
			rows.add(context.getString(R.string.text_labelAndValue,
					AppUtils.getInterfaceName(context, address.networkInterface.getDisplayName()), address.hostAddress));

		((ListView) view.findViewById(R.id.fragment_network_addresses))
				.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));

		connectionHelper = new HotspotConnectionHelper(new WifiHelper(requireActivity()), this);
		addressText = view.findViewById(R.id.fragment_network_address);
		hotspotSwitch = view.findViewById(R.id.fragment_network_hotspot);
		// The switch starts at the hotspot's current state and is disabled where HotspotUtils
		// reports no support, and a disabled switch takes no clicks.
		hotspotSwitch.setChecked(connectionHelper.wifiHelper.hotspotUtils.isEnabled());
		hotspotSwitch.setEnabled(HotspotUtils.isSupported());
		hotspotSwitch.setOnClickListener(this);
		view.findViewById(R.id.fragment_network_connect).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view)
	{
		if (view == hotspotSwitch) {
			connectionHelper.toggleHotspot(true, requireActivity(), 0, this);
			return;
		}

		Uri address = Uri.parse("tcp://" + addressText.getText().toString().trim());

		if (address.getHost() == null || address.getPort() < 0)
			addressText.setError(getString(R.string.text_peerAddress));
		else
			connectionHelper.startAcquaintance(requireActivity(), null, address.getHost(), address.getPort(), this);
	}

	/**
	 * The device accepted the acquaintance and is stored.
	 */
	@Override
	public void onResult(Database database, NetworkDevice device, NetworkDevice.DeviceConnection connection)
	{
		createSnackbar(R.string.mesg_connectedTo, device.nickname).show();
	}

	/**
	 * The hotspot toggle was refused or cancelled: the switch shows the hotspot as it is.
	 */
	@Override
	public void onResult(boolean enabledOrProcess, boolean displayedDialog)
	{
		// A true result means the toggle went ahead or is under way; only a false one resets the
		// switch, which the click has already flipped.
		if (!enabledOrProcess)
			hotspotSwitch.setChecked(connectionHelper.wifiHelper.hotspotUtils.isEnabled());
	}

	@Override
	public Snackbar createSnackbar(int resId, Object... formatArgs)
	{
		// The snackbar hangs on this fragment's view, so requireView throws if it is called while
		// no view exists.
		return Snackbar.make(requireView(), getString(resId, formatArgs), Snackbar.LENGTH_LONG);
	}

	@Override
	public CharSequence getTitle(Context context)
	{
		return context.getString(R.string.text_network);
	}
}
