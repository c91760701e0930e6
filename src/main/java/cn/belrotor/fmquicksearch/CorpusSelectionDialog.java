/*
 * Builds a single-choice list where row 0 is "all" and row k is corpus k-1 of the controller's
 * corpora, so list positions and corpus indexes differ by one. A click first dismisses the dialog,
 * then passes the chosen name, or null for row 0, to the listener set through
 * setOnCorpusSelectedListener. showForCorpus checks the matching row before showing.
 */
package cn.belrotor.fmquicksearch;

import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.belrotor.fmquicksearch.ui.CorpusSelectedListener;
import cn.belrotor.launcher2.Launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists "all" and the corpora; choosing one hands its name (null for all) to the listener.
 */
public class CorpusSelectionDialog extends Dialog {
	private final ListView list;
	private final List<Corpus> corpora;
	private CorpusSelectedListener listener;

	public CorpusSelectionDialog(Launcher launcher) {
		super(launcher);
		corpora = SearchController.get(launcher).getCorpora().getAllCorpora();
		final ArrayList<String> names = new ArrayList<>();
		names.add("all");
		for (Corpus corpus : corpora) {
			names.add(corpus.getName());
		}
		list = new ListView(launcher);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<>(launcher, android.R.layout.simple_list_item_single_choice, names));
		list.setOnItemClickListener((parent, view, position, id) -> {
			dismiss();
			if (listener != null) {
				// Position 2, for example, maps to corpora.get(1), which is the web corpus.
				listener.onCorpusSelected(position == 0 ? null : corpora.get(position - 1).getName());
			}
		});
		setTitle("Search in");
		setContentView(list);
	}

	public void setOnCorpusSelectedListener(CorpusSelectedListener listener) {
		this.listener = listener;
	}

	/** Shows the dialog with the given corpus (null: all) checked. */
	public void showForCorpus(Corpus corpus) {
		// indexOf returns -1 for a corpus that is not listed, so -1 + 1 checks row 0, "all".
		list.setItemChecked(corpus == null ? 0 : corpora.indexOf(corpus) + 1, true);
		show();
	}
}
