package launcher.mcpe.manager.uploader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import launcher.mcpe.manager.R;
import launcher.mcpe.manager.uploader.Listeners.UploaderDelegate;

/**
 * Final page of the uploader flow; its only job is to forward the done button press to the
 * delegate given at construction.
 */
public class FinalStepFragment extends Fragment {

    private Context context;
    private UploaderDelegate delegate;

    private Button doneBtn;



    /**
     * The delegate is held only in this instance, so a fragment recreated by the system through a
     * no-argument constructor would not have it.
     */
    public FinalStepFragment(UploaderDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_final_step, container, false);


        doneBtn = (Button)rootView.findViewById(R.id.doneBtn);
        // Clicks call the delegate directly, so a null delegate fails here on press, not when the
        // view is created.
        doneBtn.setOnClickListener((v) -> delegate.donePressed());

        return rootView;
    }
}
