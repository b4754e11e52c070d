/*
 * Connects MainFragment's annotated views and click methods to its inflated layout, and later
 * disconnects them. The constructor looks up each view by id and stores the two arcs, the capacity
 * text and the boost button into the fragment's fields. It then gives the button and the six cards
 * listeners that call boostNow, speedUp, rubbishClean, coolDown, quickScan, softwareManage and
 * toolBox. unbind clears those fields and listeners, and it can succeed only once.
 */
package com.telvolor.masterclean.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.widget.circleprogress.ArcProgress;

public class MainFragment_ViewBinding implements Unbinder {
	/**
	 * Becomes null after unbind; the null check there detects a second call.
	 */
	private MainFragment target;

	// Keep references so we can null the listener on unbind.
	private View boostNowView;
	private View card1View;
	private View card2View;
	private View card3View;
	private View card4View;
	private View card5View;
	private View card6View;

	public MainFragment_ViewBinding(final MainFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has a different type; the
		// quoted text names the field in that error.
		target.arcStore = Utils.findRequiredViewAsType(source, R.id.arc_store, "field 'arcStore'", ArcProgress.class);
		target.arcProcess = Utils.findRequiredViewAsType(source, R.id.arc_process, "field 'arcProcess'", ArcProgress.class);
		target.capacity = Utils.findRequiredViewAsType(source, R.id.capacity, "field 'capacity'", TextView.class);

		View view;
		view = Utils.findRequiredView(source, R.id.buttonBoostNow, "field 'buttonBoostNow' and method 'boostNow'");
		target.buttonBoostNow = Utils.castView(view, R.id.buttonBoostNow, "field 'buttonBoostNow'", Button.class);
		boostNowView = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
		// double tap calls the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.boostNow();
			}
		});

		// Cards are bound for their click method only; the fragment keeps no field for them.
		view = Utils.findRequiredView(source, R.id.card1, "method 'speedUp'");
		card1View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.speedUp();
			}
		});

		view = Utils.findRequiredView(source, R.id.card2, "method 'rubbishClean'");
		card2View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.rubbishClean();
			}
		});

		view = Utils.findRequiredView(source, R.id.card3, "method 'coolDown'");
		card3View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.coolDown();
			}
		});

		view = Utils.findRequiredView(source, R.id.card4, "method 'quickScan'");
		card4View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.quickScan();
			}
		});

		view = Utils.findRequiredView(source, R.id.card5, "method 'softwareManage'");
		card5View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.softwareManage();
			}
		});

		view = Utils.findRequiredView(source, R.id.card6, "method 'toolBox'");
		card6View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.toolBox();
			}
		});
	}

	@Override
	public void unbind() {
		MainFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared first, so a repeat call throws instead of touching views that were already
		// released.
		this.target = null;

		target.arcStore = null;
		target.arcProcess = null;
		target.capacity = null;
		target.buttonBoostNow = null;

		// Removing each listener drops the anonymous class's reference to the fragment.
		boostNowView.setOnClickListener(null);
		boostNowView = null;
		card1View.setOnClickListener(null);
		card1View = null;
		card2View.setOnClickListener(null);
		card2View = null;
		card3View.setOnClickListener(null);
		card3View = null;
		card4View.setOnClickListener(null);
		card4View = null;
		card5View.setOnClickListener(null);
		card5View = null;
		card6View.setOnClickListener(null);
		card6View = null;
	}
}
