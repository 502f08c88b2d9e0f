/*
 * Builds a one-screen list from two parallel arrays of language codes and display names, and marks
 * the one currently stored in the "Language" preferences. An anonymous RecyclerView adapter binds
 * the rows over all_languages. Tapping a row hands its code to set_language, which saves it and
 * restarts the app through Splash so the new language takes effect.
 */
package ru.pelberia.exfilepicker.Language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.Splash;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

/**
 * Lists the languages that Splash supports. A tap stores the code under "language" in the
 * "Language" preferences and restarts the app at Splash, which applies it.
 */
public class Activity_LanguageList extends Activity {

    // Splash's supported codes, each once, with their names in their own language.
    static final String[] codes = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "pt", "ru", "ar", "zh"};
    /**
     * Must keep the same length and order as codes, because entry i names codes[i].
     */
    static final String[] names = {"English", "日本語", "한국어", "Italiano", "简体中文", "繁體中文", "Deutsch", "Français", "Español", "Português", "Русский", "العربية", "中文"};

    /**
     * Filled once in onCreate; the adapter reads it by position.
     */
    ArrayList<All_Language> all_languages = new ArrayList<>();
    TypefaceManager typefaceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_list);
        typefaceManager = new TypefaceManager(getAssets(), this);

        // With nothing stored yet, "en" counts as selected, so English shows the mark on first
        // run.
        String selected = getSharedPreferences("Language", MODE_PRIVATE).getString("language", "en");
        for (int i = 0; i < codes.length; i++)
            all_languages.add(new All_Language(names[i], R.drawable.ic_flag, codes[i], String.valueOf(codes[i].equals(selected))));

        TextView textview_title = findViewById(R.id.textview_title);
        textview_title.setTypeface(typefaceManager.getBold());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerview_language = findViewById(R.id.recyclerview_language);
        recyclerview_language.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_language.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
                // rows look up their views on each bind instead of holding them.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_language, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final All_Language language = all_languages.get(position);
                TextView tv_language = holder.itemView.findViewById(R.id.tv_language);
                tv_language.setText(language.getName());
                tv_language.setTypeface(typefaceManager.getRegular());
                ((ImageView) holder.itemView.findViewById(R.id.iv_flag)).setImageResource(language.getImage());
                // The selection flag is the string "true" or "false" made by String.valueOf, so it
                // is compared as text. INVISIBLE rather than GONE keeps the mark's space, so all
                // rows line up.
                holder.itemView.findViewById(R.id.iv_selected).setVisibility(language.getIs_selected().equals("true") ? View.VISIBLE : View.INVISIBLE);
                // Rows are recycled, so the listener is set again on every bind to capture this
                // row's language.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        set_language(language.getAlpha2());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return all_languages.size();
            }
        });
    }

    public void set_language(String code) {
        // commit() writes synchronously, so the code is stored before Splash reads it in the new
        // task.
        getSharedPreferences("Language", MODE_PRIVATE).edit().putString("language", code).commit();
        Intent intent = new Intent(this, Splash.class);
        // NEW_TASK with CLEAR_TASK drops every screen in the current task, so nothing built with
        // the old language stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
