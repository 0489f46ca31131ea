/*
 * Shows a menu of six category tiles and swaps the hosting activity's fragment_main container when
 * one is tapped. Five tiles open StoresFragment with the ordinal of an EnumStoreCategory value as
 * its "category" argument, and the sixth opens SpecialOrderFragment. onViewCreated binds the
 * views, then attaches the listeners, then applies the font, and records "stores" as the current
 * screen in SessionInfo. Each transaction is added to the back stack, so Back returns to this
 * menu.
 */
package com.ralrovex.alowaslny.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrovex.alowaslny.Models.Enums.EnumStoreCategory;
import com.ralrovex.alowaslny.Models.SessionInfo;
import com.ralrovex.alowaslny.R;

public class MainMenuFragment extends Fragment {

    RelativeLayout rlRestaurants;
    RelativeLayout rlDrinks;
    RelativeLayout rlStores;
    RelativeLayout rlLiberaries;
    RelativeLayout rlPharmacies;
    RelativeLayout rlSpecial;
    LinearLayout parent;
    Typeface font;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shared static marker of the visible screen; other screens, such as the order follow
        // activity, overwrite it with their own names.
        SessionInfo.currentFragment="stores";
        // Order matters: initEvents and OverrideFonts use fields that initComponents fills, and
        // would hit null views if they ran first.
        initComponents(view);
        initEvents();

        OverrideFonts(parent);
    }

    private void initEvents(){
        rlRestaurants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int sent is the enum's ordinal, so reordering EnumStoreCategory's constants
                // changes which category each tile requests; the first declared constant, for
                // instance, sends 0.
                navigateToStoresFragment(EnumStoreCategory.Restaurants.ordinal(),"restaurants");
            }
        });
        rlDrinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five store tiles pass the tag "restaurants", so the fragment tag and
                // back-stack name are the same whichever category is opened.
                navigateToStoresFragment(EnumStoreCategory.Drinks.ordinal(),"restaurants");

            }
        });
        rlStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToStoresFragment(EnumStoreCategory.Stores.ordinal(),"restaurants");
            }
        });
        rlLiberaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToStoresFragment(EnumStoreCategory.Library.ordinal(),"restaurants");
            }
        });
        rlPharmacies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToStoresFragment(EnumStoreCategory.Pharmacies.ordinal(),"restaurants");
            }
        });
        rlSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSpecialOrderFragment();
            }
        });


    }
    private void navigateToSpecialOrderFragment(){
        SpecialOrderFragment fragment=new SpecialOrderFragment();
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        // replace removes whatever fragment is in fragment_main, this menu included, and
        // addToBackStack lets Back restore it.
        transaction.replace(R.id.fragment_main,fragment,"specialorder");
        transaction.addToBackStack("specialorder");
        transaction.commit();
    }
    /**
     * category becomes the "category" argument, and tag is used both as the fragment tag and as
     * the back-stack entry name.
     */
    private void navigateToStoresFragment(int category,String tag){
        // The arguments bundle is attached before the transaction commits, so StoresFragment can
        // read "category" when it is created.
        StoresFragment fragment=new StoresFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("category",category);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_main,fragment,tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    private void initComponents(View view){
        // The font is loaded from assets each time the view is created and kept in a field for
        // OverrideFonts.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid.ttf");
        parent=view.findViewById(R.id.parent);
        rlRestaurants=view.findViewById(R.id.rlRestaurants);
        rlSpecial =view.findViewById(R.id.rlSpecial);
        rlDrinks=view.findViewById(R.id.rlDrinks);
        rlLiberaries=view.findViewById(R.id.rlLiberaries);
        rlStores=view.findViewById(R.id.rlStores);
        rlPharmacies=view.findViewById(R.id.rlPharmacies);
    }

    /**
     * Only TextViews, subclasses included, get the font; other views are skipped unless they are
     * ViewGroups, which are searched recursively.
     */
    void OverrideFonts(final ViewGroup v){
        for(int i = 0; i < v.getChildCount(); i++){
            View child = v.getChildAt(i);
            if(child instanceof TextView){
                ((TextView) child).setTypeface(font);

            }
            else if(child instanceof ViewGroup){
                OverrideFonts((ViewGroup) child);
            }
        }
    }
}
