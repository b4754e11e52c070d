/*
 * Runs the navigation drawer's menu entries and its language picker. Taps on the four menu entries
 * become positions 0 to 3, in radioIds order, and go to the host activity, which onAttach requires
 * to implement NavigationDrawerCallbacks. Tapping the language row opens a bottom dialog listing
 * the language names. On Done, the stored index is resolved, shown in the row and applied as the
 * app locale, and the activity is recreated. The index lives in both languagePrefs and the
 * "curLanguage" entry of SharedPrefs, and the code copies it between the two in both directions.
 */
package com.telvolor.masterclean.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bestanti.phoneboots.R;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.telvolor.masterclean.adapter.ActionListAdapter;
import com.telvolor.masterclean.base.BaseFragment;
import com.telvolor.masterclean.util.LanguagePreferences;

import java.util.Locale;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment {

    /**
     * This order fixes the position sent to onItemSelected: radio0 is 0, radio1 is 1,
     * radioSettings is 2 and radioPolicy is 3.
     */
    final int[] radioIds = new int[]{
            R.id.radio0, R.id.radio1, R.id.radioSettings, R.id.radioPolicy
    };
    /**
     * Filled by setupViews in the same order as radioIds.
     */
    TextView[] radioViews = new TextView[radioIds.length];
    LinearLayout languageLayout;
    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;
    private LanguagePreferences languagePrefs;
    /**
     * Set true when the language row is tapped or Done is pressed, and false when the dialog opens
     * or is dismissed with the negative button.
     */
    Boolean languageChanged;
    private TextView currentLanguageText;
    /**
     * Parallel arrays loaded from resources in onCreateView; one index selects both a display name
     * and its locale code.
     */
    private String[] languageNames, languageCodes;
    private ActionListAdapter languageAdapter;
    public NavigationDrawerFragment() {
    }

    /**
     * A radio view sends its own index. The language row fails the first radio comparison and
     * opens the dialog on that first pass, because that branch also breaks. Any other view does
     * nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            for (int i = 0; i < radioViews.length; i++) {
                if (v.equals(radioViews[i])) {
                        dispatchSelection(i);
                        break;
                }else if(v.equals(languageLayout)){
                    languageChanged = true;
                    if(languageChanged){
                        showLanguageDialog(true);
                    }
                    break;
                }
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container,
                false);
        ButterKnife.bind(this, rootView);
        languageNames = getResources().getStringArray(R.array.languages);
        languageCodes = getResources().getStringArray(R.array.language_codes);
        languagePrefs = LanguagePreferences.getInstance(getContext());
        languageChanged = true;
        return rootView;
    }

    /**
     * Builds and shows the language bottom dialog. Before it opens, a stored non-negative
     * "curLanguage" is copied into languagePrefs, so the list starts from the saved choice. The
     * positive button reads whatever index languagePrefs holds when pressed, then resolves and
     * applies it; the negative button only resets languageChanged.
     */
    private void showLanguageDialog(final boolean changeLanguage) {
        languageChanged = false;

        int curLanguage = (int) SharedPrefs.get("curLanguage", -1);
        if(curLanguage >= 0) {
            languagePrefs.setLanguageIndex(curLanguage);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_recicleview, null);
        String title = getContext().getString(R.string.language);
        if(changeLanguage) {
            // The adapter is created only when changeLanguage is true; with false, languageAdapter
            // keeps any earlier instance or stays null.
            languageAdapter = new ActionListAdapter(getContext(), languageNames, changeLanguage);
            title = getContext().getString(R.string.language);
        }
        final BottomDialog dialog = new BottomDialog.Builder(getContext())
                .setTitle(title)
                .setCancelable(true)
                .onPositive(new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(BottomDialog dialog) {
                        if(changeLanguage) {
                            languageChanged = true;
                            // Order matters: applyStoredLanguage turns a negative index into a
                            // real one first, because applyLanguage does nothing with a negative
                            // index.
                            applyStoredLanguage();
                            applyLanguage();
                        }
                    }
                })
                .setPositiveText(getString(R.string.done))
                .setCustomView(v)
                            .onNegative(new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(BottomDialog dialog) {
                        languageChanged = false;
                    }
                })
                .build();
        RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.myRecycleView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(languageAdapter);
        dialog.show();
    }

    /**
     * Positions 0 to 6 must match the order of R.array.languages and R.array.language_codes. A
     * negative position is resolved from the system locale, and any unlisted language falls back
     * to 0; the stored "curLanguage" then gets the same position as languagePrefs.
     */
    private void applyStoredLanguage() {
        // The first put stores the raw index, which may be negative; for a negative one, the
        // resolved position is stored again below.
        int langPos = languagePrefs.getLanguageIndex();
        SharedPrefs.put("curLanguage", langPos);
        if (langPos < 0) { //分析默认语言
            // Example: a device language of "ru" gives position 3, and "fr" gives 0.
            String lang = Locale.getDefault().getLanguage();
            if (lang.equals("en")) { //en
                langPos = 0;
                languagePrefs.setLanguageIndex(0);
            } else if (lang.equals("vi")) { //vi
                langPos = 1;
                languagePrefs.setLanguageIndex(1);
            } else if (lang.equals("in")) { //in
                langPos = 2;
                languagePrefs.setLanguageIndex(2);

            } else if (lang.equals("ru")) { //ru
                langPos = 3;
                languagePrefs.setLanguageIndex(3);

            } else if (lang.equals("th")) { //th
                langPos = 4;
                languagePrefs.setLanguageIndex(4);

            } else if (lang.equals("de")) { //de
                langPos = 5;
                languagePrefs.setLanguageIndex(5);

            } else if (lang.equals("ar")) { //ar
                langPos = 6;
                languagePrefs.setLanguageIndex(6);

            } else { // 其他语言一律设置为英语
                langPos = 0;
                languagePrefs.setLanguageIndex(0);
            }
            SharedPrefs.put("curLanguage", langPos);
        }
        // Needs currentLanguageText, which setupViews assigns before calling this method.
        currentLanguageText.setText(languageNames[langPos]);
    }

    /**
     * Switches resources to the locale code at the stored index and recreates the activity, so its
     * views reload their strings in that language. The new Configuration carries only the locale.
     * A negative index leaves everything unchanged.
     */
    private void applyLanguage() {
        int langPos = languagePrefs.getLanguageIndex();
        if(langPos >= 0) {
            SharedPrefs.put("curLanguage", langPos);
            Configuration config = new Configuration();
            String langCode = languageCodes[LanguagePreferences.getInstance(getContext()).getLanguageIndex()];
            Locale locale = new Locale(langCode);
            config.setLocale(locale);
            Resources resources = getResources();
            resources.updateConfiguration(config, null);
            // recreate tears down and rebuilds the activity, including this fragment, so the
            // drawer reappears with the new strings.
            getActivity().recreate();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView because setupViews finds views through getView(),
        // which returns null until onCreateView has returned.
        setupViews();
    }


        /**
         * currentLanguageText must be found before applyStoredLanguage writes to it; the listeners
         * are attached after that.
         */
        private void setupViews() {
            languageLayout = (LinearLayout) getView().findViewById(R.id.langlayout);
            currentLanguageText = (TextView) getView().findViewById(R.id.myTextViewCurLanguage);
            applyStoredLanguage();
            languageLayout.setOnClickListener(clickListener);

            for (int i = 0; i < radioIds.length; i++) {
                radioViews[i] = (TextView) getView().findViewById(radioIds[i]);
                radioViews[i].setOnClickListener(clickListener);
            }
        }

        /**
         * callbacks is null before onAttach and after onDetach, so taps in those periods are
         * dropped.
         */
        private void dispatchSelection(int position) {
            if (callbacks != null) {
                callbacks.onItemSelected(position);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                // Fails at attach time if the host cannot receive selections, replacing the
                // default message with one that names the required interface.
                callbacks = (NavigationDrawerCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            callbacks = null;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        /**
         * Callbacks interface that all activities using this fragment must implement.
         */
        public static interface NavigationDrawerCallbacks {
            /**
             * Called when an item in the navigation drawer is selected.
             */
            void onItemSelected(int position);
        }
    }
