package app.invoicedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.expense2.PaymentOption;

import dk.garnonor.expense.R;

import expense.detail.AuditLogAdapter;

import java.util.ArrayList;

/**
 * Lists audit log entries passed under the "loggerList" key.
 */
public class InvoiceAuditFragment extends  n_2 {



    public RecyclerView auditRecycler;
    public AuditLogAdapter auditAdapter;
    public ArrayList<PaymentOption> auditLogs = null;

    @Override
    public final void D() {
        super.D();
        // Each D() call replaces the adapter's list and reattaches the adapter before calling
        // auditAdapter.e().
        auditAdapter.logList = auditLogs;
        auditRecycler.setAdapter(auditAdapter);
        auditAdapter.e();

    }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.invoice_detail_fragment_two, container, false);

        // The key is optional. When it is absent, auditLogs stays null and that null is handed to
        // the adapter in D().
        if(k.containsKey("loggerList")){
            auditLogs = (ArrayList<PaymentOption>) k.getSerializable("loggerList");
        }
         auditRecycler = (RecyclerView) viewRoot.findViewById(R.id.audit_track_recycler);
        auditAdapter = new AuditLogAdapter();
        auditRecycler.setLayoutManager(new LinearLayoutManager(g(),LinearLayoutManager.VERTICAL,false));



        return viewRoot;
    }

    @Override
    public final void w(Bundle savedInstanceState) {
        super.w(savedInstanceState);
    }

    @Override
    public final void y() {
        super.y();
    }

    @Override
    public final void C() {
        super.C();
    }
}
