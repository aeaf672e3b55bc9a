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
 * delegate given at construction, or to the activity when the system recreates it.
 */
public class FinalStepFragment extends Fragment {

    private Context context;
    private UploaderDelegate delegate;

    private Button doneBtn;



    /**
     * Used by the system to recreate the fragment; the delegate is then the activity it attaches
     * to.
     */
    public FinalStepFragment() {
    }

    public FinalStepFragment(UploaderDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (delegate == null && context instanceof UploaderDelegate) {
            delegate = (UploaderDelegate) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_final_step, container, false);


        doneBtn = rootView.findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener((v) -> delegate.donePressed());

        return rootView;
    }
}
