/*
 * The client types the order text and taps next. The click handler refuses an empty field with a
 * toast; otherwise it builds a MapsFragmentOtherPerson whose arguments carry the stored client id
 * and the text. That fragment then replaces the one in fragment_main, with a back-stack entry.
 */
package com.ralrovex.alowaslny.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralrovex.alowaslny.MapsFragmentOtherPerson;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Services.MemoryStorage;

/**
 * A special order: the client writes what is wanted, then picks the destination in
 * MapsFragmentOtherPerson.
 */
public class SpecialOrderFragment extends Fragment {

    EditText etDetails;
    Button btnNext;
    Typeface font;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etDetails = view.findViewById(R.id.editText_special_details);
        btnNext = view.findViewById(R.id.btnSpecialNext);
        // getActivity() must be non-null, which holds while the view is being created.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid.ttf");
        etDetails.setTypeface(font);
        btnNext.setTypeface(font);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; a field holding just spaces passes.
                if (etDetails.getText().length() > 0) {
                    navigateToMapsFragment(etDetails.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "من فضلك اكتب طلبك", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void navigateToMapsFragment(String details) {
        MapsFragmentOtherPerson fragment = new MapsFragmentOtherPerson();
        Bundle bundle = new Bundle();
        // The id comes from MemoryStorage, which LoginActivity.saveUser fills at login.
        bundle.putInt("ClientId", new MemoryStorage(getActivity()).getUserId());
        bundle.putString("Details", details);
        // Arguments must be set before the transaction commits the fragment.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The "specialmap" tag and back-stack name let Back return to this form with its text.
        transaction.replace(R.id.fragment_main, fragment, "specialmap");
        transaction.addToBackStack("specialmap");
        transaction.commit();
    }
}
