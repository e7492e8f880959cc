package actionmenu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * A menu shown as a list dialog: the listener fills the menu, and the picked item is handed back
 * to it.
 */
public class ActionMenu {

    public interface ActionMenuListener {
        void onMenuItemSelected(MenuItem item);

        void onCreateMenu(MenuInflater inflater, Menu menu);
    }

    public static class ActionMenuBuilder {
        private final Context context;
        private final ActionMenuListener listener;

        public ActionMenuBuilder(Context context, ActionMenuListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void show() {
            // PopupMenu only supplies an empty Menu and its inflater; the popup itself is never shown.
            PopupMenu holder = new PopupMenu(context, new View(context));
            Menu menu = holder.getMenu();
            listener.onCreateMenu(holder.getMenuInflater(), menu);
            final ArrayList<MenuItem> items = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(menu.getItem(i));
                }
            }
            CharSequence[] titles = new CharSequence[items.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = items.get(i).getTitle();
            }
            new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onMenuItemSelected(items.get(which));
                }
            }).show();
        }
    }
}
