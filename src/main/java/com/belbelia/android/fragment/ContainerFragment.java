package com.belbelia.android.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbelia.android.databinding.FragmentContainerBinding;
import com.belbelia.android.ui.BaseFragment;

import java.util.Stack;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Container fragment.
 */
public class ContainerFragment extends BaseFragment {

    /* Fragment stack. */
    private Stack<BaseFragment> fragmentStack = new Stack<>();

    /* View binding. */
    private FragmentContainerBinding binding;

    /* Is a screen refresh pending? */
    private boolean pendingRefresh = false;

    /**
     * Creates a new container fragment.
     * @param section Section to show.
     * @return Container fragment.
     */
    public static ContainerFragment newInstance(int section) {
        ContainerFragment fragment = new ContainerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index", section);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_container, container, false);

        BaseFragment rootFragment;

        // Section 1, 2 or 3 selects a specific root. Any other value, including a missing "index"
        // argument, gives the project fragment.
        switch (getArguments().getInt("index", 0)) {
            case 1:
                rootFragment = ConversationsFragment.newInstance();
                break;
            case 2:
                rootFragment = PracticalFragment.newInstance();
                break;
            case 3:
                rootFragment = YouFragment.newInstance();
                break;
            default:
                rootFragment = ProjectFragment.newInstance();
                break;
        }

        // The root is always the bottom of the stack. The pop methods stop at size 1, so it is
        // never removed.
        fragmentStack.add(rootFragment);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, rootFragment);
        transaction.commit();

        // sendScreenView may be called before this view exists, while the stack is still empty.
        // The call is then replayed on the root here.
        if (pendingRefresh) {
            pendingRefresh = false;
            rootFragment.sendScreenView();
        }

        return binding.getRoot();
    }

    /**
     * Add a fragment to the current stack.
     * @param fragment Fragment to add.
     */
    public void pushFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.add(R.id.fragment_container, fragment);
        // Read before the new fragment is pushed, so this is the previous top. Needs a non-empty
        // stack, because Stack.lastElement throws on empty.
        transaction.hide(fragmentStack.lastElement());
        transaction.commit();

        fragmentStack.add(fragment);
        fragment.sendScreenView();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Lifecycle events go only to the top fragment, never to those beneath it.
        if (fragmentStack.size() > 0) {
            fragmentStack.lastElement().onViewReady();
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        if (fragmentStack.size() > 0) {
            fragmentStack.lastElement().onDataReady();
        }
    }

    /**
     * Pops the top fragment.
     * @return True if a fragment was popped.
     */
    public boolean popFragment() {

        // With only the root left, this returns false so the caller can handle back itself.
        if (fragmentStack.size() > 1) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.remove(fragmentStack.lastElement());

            // Tracking is reset on the leaving fragment while it is still the top.
            fragmentStack.lastElement().resetScreenTracking();
            fragmentStack.pop();

            // After the pop, lastElement is the fragment being shown again.
            transaction.show(fragmentStack.lastElement());
            transaction.commit();

            fragmentStack.lastElement().sendScreenView();
            return true;
        }

        return false;
    }

    /**
     * Returns the top fragment.
     * @return Top fragment.
     */
    public BaseFragment topFragment() {
        // Null only while the stack is empty, before onCreateView has added the root.
        if (fragmentStack.size() >= 1) return fragmentStack.lastElement();
        return null;
    }

    /**
     * Returns the stack size.
     * @return Stack size.
     */
    public int getStackSize() {
        return fragmentStack.size();
    }

    /**
     * Track the current screen.
     */
    @Override
    public void sendScreenView() {
        super.sendScreenView();
        // An empty stack means onCreateView has not run yet, so the call is deferred to it.
        if (fragmentStack.size() == 0) pendingRefresh = true;
        else fragmentStack.lastElement().sendScreenView();
    }

    /**
     * Pops back to the root fragment.
     * @return True if any fragment was popped.
     */
    public boolean popToRoot() {
        if (fragmentStack.size() > 1) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.remove(fragmentStack.lastElement());

            fragmentStack.lastElement().resetScreenTracking();

            // Every fragment above the root leaves the stack and is removed by the transaction; the
            // top one was already passed to it above.
            while (fragmentStack.size() > 1) {
                transaction.remove(fragmentStack.pop());
            }

            transaction.show(fragmentStack.lastElement());
            transaction.commit();

            fragmentStack.lastElement().sendScreenView();

            return true;
        }

        return false;
    }
}
