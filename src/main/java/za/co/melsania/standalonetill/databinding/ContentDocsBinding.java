/*
 * Binds the docs content layout: a ConstraintLayout root and the one FragmentContainerView inside
 * it. inflate creates the view tree and hands its root to bind. bind resolves the container once
 * by id and keeps it in navHostFragmentContentDocs for callers.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class ContentDocsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView navHostFragmentContentDocs;

  private ContentDocsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView navHostFragmentContentDocs) {
    this.rootView = rootView;
    this.navHostFragmentContentDocs = navHostFragmentContentDocs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDocsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; adding to it is a separate step, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.content_docs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDocsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // With a single required child, any failure names it, as a string of the form
    // package:id/nav_host_fragment_content_docs after the fixed prefix.
    missingId: {
      id = R.id.nav_host_fragment_content_docs;
      FragmentContainerView navHostFragmentContentDocs = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentContentDocs == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type fails here with ClassCastException.
      return new ContentDocsBinding((ConstraintLayout) rootView, navHostFragmentContentDocs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
