/*
 * Lists the classes stored for the current organization and lets the user add, edit or delete
 * them. After views are bound, the list is wired to this fragment's click handlers and the adapter
 * is filled by querying the MyClass DAO filtered on orgId. Each reload ends by switching between
 * the list and an empty-state layout. Tapping a row opens the add-or-edit screen in edit mode, and
 * the add menu action opens it in add mode. A long press asks for confirmation before deleting the
 * row and reloading.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import com.j256.ormlite.dao.Dao;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MyClassesAdapter;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_assignment_classes)
public class MyAssignmentClassesFragment extends ContentFragmentBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	@ViewById
	protected SiaListView myClassesList;

	@ViewById
	protected SiaShadowLayout myClassesNoClasses;

	@Bean
	protected MyClassesAdapter myClassesAdapter;

	@Bean
	protected AppThemeService appThemeService;

	@Bean
	protected OrganizationManager organizationManager;

	@OrmLiteDao(helper = SiaOrmLiteHelper.class, model = MyClass.class)
	Dao<MyClass, Long> myClassesDao;

	@AfterViews
	protected void afterViewsMyAssignmentClassesFragment() {
		appThemeService.setTheme(myClassesNoClasses);
		this.setToolBarTitle(R.string.My_Classes);
		myClassesList.setOnItemClickListener(this);
		myClassesList.setOnItemLongClickListener(this);
		myClassesList.setAdapter(myClassesAdapter);
		// Runs before any query, so it reflects whatever the adapter already holds;
		// reloadClassesAdapter below calls it again once fresh rows are set.
		showMessageIfEmpty();
		reloadClassesAdapter();

		Utils.hideKeyboard(mainActivity);
	}

	private void showMessageIfEmpty() {
		// Exactly one of the list and the empty-state layout is visible after this runs.
		if (myClassesAdapter.getCount() == 0) {
			myClassesList.setVisibility(View.GONE);
			myClassesNoClasses.setVisibility(View.VISIBLE);
		} else {
			myClassesNoClasses.setVisibility(View.GONE);
			myClassesList.setVisibility(View.VISIBLE);
		}
	}

	private void reloadClassesAdapter() {
		try {
			// Only rows whose orgId column equals the current organization id are loaded, so
			// switching organizations changes what the list shows.
			List<MyClass> myClasses = myClassesDao.queryBuilder().where().eq("orgId", organizationManager.getCurrentOrgId()).query();
			myClassesAdapter.setItems(myClasses);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		myClassesList.invalidateViews();
		showMessageIfEmpty();
	}

	@OptionsItem
	protected void actionClassAddSelected() {
		AddOrEditMyAssignmentClassFragment fragment = AddOrEditMyAssignmentClassFragment_.builder().build();
		fragment.setEditMode(AddOrEditMyAssignmentClassFragment.EditMode.ADD);
		openFragment(fragment, true, "ADD_OR_EDIT_ASSIGNMENT_CLASS");
	}

	@Override
	protected boolean hasOptionsMenuInternal() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the clicked list's own adapter, so the cast relies on that adapter
		// holding MyClass objects.
		final MyClass myClass = (MyClass) parent.getAdapter().getItem(position);

		AddOrEditMyAssignmentClassFragment fragment = AddOrEditMyAssignmentClassFragment_.builder().build();
		fragment.setEditMode(AddOrEditMyAssignmentClassFragment.EditMode.EDIT);
		fragment.setCurrentClass(myClass);
		openFragment(fragment, true, "ADD_OR_EDIT_ASSIGNMENT_CLASS");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
		final MyClass clazz = (MyClass) parent.getAdapter().getItem(i);
		// Deletion happens only when the confirmation's listener fires; the class name is appended
		// to the localized prompt.
		Utils.showConfirmation(mainActivity, getString(R.string.Delete) + " " + clazz.getClassName(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The row is deleted first and the list is then rebuilt from the database
					// rather than patched in memory; if the delete throws, the reload is skipped.
					myClassesDao.delete(clazz);
					reloadClassesAdapter();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		// Returning true consumes the long press, so the item click handler does not also open the
		// editor.
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.my_assignment_classes, menu);
		appThemeService.setToolbarMenuIcons(menu);
		super.onCreateOptionsMenu(menu, inflater);
	}


}
