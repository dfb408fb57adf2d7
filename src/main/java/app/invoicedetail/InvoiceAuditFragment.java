/*
 * Shows a vertical list of audit entries that arrive as a serialized ArrayList of PaymentOption in
 * the fragment arguments. onCreateView() reads the list, inflates the layout, finds the
 * RecyclerView and gives it a layout manager and a fresh adapter. onResume() then passes the list
 * to that adapter and attaches it. Both callbacks share the three fields, so onResume() needs
 * onCreateView() to have run first.
 */
package app.invoicedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.expense2.PaymentOption;

import dk.garnonor.expense.R;

import expense.detail.AuditLogAdapter;

import java.util.ArrayList;

public class InvoiceAuditFragment extends  Fragment {



    public RecyclerView auditRecycler;
    public AuditLogAdapter auditAdapter;
    /**
     * The same list reference, not a copy, is assigned to the adapter's logList on every resume.
     */
    public ArrayList<PaymentOption> auditLogs = null;

    @Override
    public final void onResume() {
        super.onResume();
        // Each onResume() call replaces the adapter's list and reattaches the adapter before calling
        // auditAdapter.notifyDataSetChanged().
        auditAdapter.logList = auditLogs;
        auditRecycler.setAdapter(auditAdapter);
        auditAdapter.notifyDataSetChanged();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewRoot = inflater.inflate(R.layout.invoice_detail_fragment_two, container, false);

        // The key is optional. When it is absent, auditLogs stays null and that null is handed to
        // the adapter in onResume().
        if(getArguments().containsKey("loggerList")){
            // The cast is unchecked, and getSerializable returns whatever object was stored under
            // the key.
            auditLogs = (ArrayList<PaymentOption>) getArguments().getSerializable("loggerList");
        }
         auditRecycler = (RecyclerView) viewRoot.findViewById(R.id.audit_track_recycler);
        // The adapter is created empty here and gets its data and its RecyclerView only in
        // onResume().
        auditAdapter = new AuditLogAdapter();
        // The last argument, false, lays items out top to bottom instead of reversed.
        auditRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));



        return viewRoot;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
