/*
 * Implemented by pages such as NetworkFragment and TransferFragment, which take their titles from
 * string resources.
 */
package app.transfer.util.ui.selection;

import android.content.Context;

/**
 * A page that names itself; the context is given because it may not be attached yet.
 */
public interface TitledFragment
{
	CharSequence getTitle(Context context);
}
