/*
 * Holds one launcher entry: its title, an Intent that starts the component as a launcher activity
 * in its own task, and the favorites-row id and place the model assigns.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

/**
 * One app on the desktop: its title, launch intent and position.
 */
public class ItemInfo {
	/**
	 * -1 means no favorites row is known yet; ModelLoader.placeItems fills it from a matching row
	 * and treats items still at -1 as new.
	 */
	long id = -1;
	long container = -100;
	int screen;
	int cellIndex;
	public CharSequence title;
	public final Intent intent;

	ItemInfo(CharSequence title, ComponentName component) {
		this.title = title;
		this.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}

	public long getId() {
		return id;
	}

	public long getContainer() {
		return container;
	}

	public int getScreen() {
		return screen;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	/**
	 * Fills the favorites columns from the place arguments given, not from this item's own fields.
	 */
	void writeValues(ContentValues values, long container, int screen, int cellIndex) {
		values.put("title", title.toString());
		values.put("intent", intent.toUri(0));
		values.put("container", container);
		values.put("screen", screen);
		values.put("cellIndex", cellIndex);
	}

	@Override
	public String toString() {
		return title.toString();
	}
}
