package com.rensatec.cellscore.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rensatec.cells.component.kit.ui.helper.ContextHelper;
import com.rensatec.cells.component.kit.ui.viewmodel.ViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Class that creates {@link ViewModel}s and registers them in their page.
 *
 */
public class CellsViewModelProviders {
    /**
     * Static, so only one fragment is tracked at a time. While it is set, new view models go to
     * its page instead of the context owner's page.
     */
    private static Fragment mCurrentFragment;

    /**
     * Sets the fragment currently being created, whose page receives the
     * view models created meanwhile.
     *
     * This is [[INTERNAL]].
     *
     * @param fragment Current fragment.
     */
    static void setCurrentCreatingFragment(@NonNull Fragment fragment) {
        mCurrentFragment = fragment;
    }


    /**
     * Clears the current fragment creating.
     *
     * This is [[INTERNAL]].
     *
     */
    static void clearCurrentCreatingFragment(@NonNull Fragment fragment) {
        // The argument is not compared; any call clears the current fragment.
        mCurrentFragment = null;
    }


    /**
     * Creates a new ViewModel of the given type, sets its id and adds it to the page
     * of the fragment being created or, when there is none, of the context's owner.
     *
     * @param id Id given to the ViewModel.
     * @param context Context whose application builds the ViewModel.
     * @param clazz Type of the ViewModel to create.
     * @param <T> The type of the ViewModel to get.
     * @return A ViewModel that is an instance of the given type {@code T}.
     */
    @SuppressWarnings("WeakerAccess")
    public static <T extends ViewModel> T of(int id, Context context, @NonNull Class<T> clazz) {
        int hashcode;
        // Read once into a local so the chosen page cannot change partway through this call.
        Fragment lastFragmentCreating = mCurrentFragment;
        if (lastFragmentCreating != null) {
            // The page key is the fragment's hashCode, the same key ComponentManager uses for page
            // containers.
            hashcode = lastFragmentCreating.hashCode();
        } else {
            Fragment fragment = ContextHelper.getOwner(context);
            hashcode = fragment.hashCode();
        }
        Application application = (Application) context.getApplicationContext();
        T viewModel = create(application, clazz);
        viewModel.setId(id);
        // The id is set before registering, so the registered view model already carries it.
        ComponentManager.addComponentToPage(hashcode, id, viewModel);
        return viewModel;
    }


    /**
     * Needs a public constructor taking exactly an Application, since getConstructor finds only
     * public ones. Any reflection failure, including an exception thrown by the constructor, is
     * rethrown unchecked with the class name.
     */
    private static <T extends ViewModel> T create(Application mApplication, @NonNull Class<T> clazz) {
        try {
            Constructor<T> constructor;
            constructor = clazz.getConstructor(Application.class);
            return constructor.newInstance(mApplication);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        }
    }
}
