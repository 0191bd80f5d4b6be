/*
 * A fragment that lists one directory's files and lets the user open, read, extract, compress,
 * delete, share, rename or inspect them. The directory and filter come from the fragment arguments
 * and are scanned into fileItems, which backs the adapter. A tap on a folder goes to the host
 * activity through OnFolderSelectedListener, and a tap on a file goes to openFile. The per-item
 * menus lead to dialogs and to two AsyncTasks. CompressTask zips every item whose selected flag is
 * set. ExtractTask reads isReadMode, so callers set that field, and currentPath, before starting
 * an extraction.
 */
package com.teltenor.zipunzip.filePicker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.teltenor.zipunzip.R;
import com.teltenor.zipunzip.filePicker.widget.EmptyRecyclerView;
import com.teltenor.zipunzip.view.FastScroller;
import com.google.android.material.textfield.TextInputLayout;
import com.hzy.libp7zip.P7ZipApi;

import files.FileIcons;
import files.FileScanner;
import filetypes.FileTypes;
import paths.FileNameUtils;
import paths.PathUtils;
import picker.BackPressHandler;
import picker.FileFilter;
import picker.FileItemClickListener;
import utils.FileUtils;
import zip.ZipCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment implements BackPressHandler {

    // file pending for compression
    FileItem pendingCompressItem;
    /**
     * Backs the adapter, and its selected flags decide what compress and delete act on.
     * initFilesList replaces it with a fresh scan, so code must not keep references to the old
     * list across a refresh.
     */
    List<FileItem> fileItems = new ArrayList<>();
    /**
     * Parent directory of the last file opened from a menu or tap. It is refreshed before each
     * extraction and passed to extractFile.
     */
    String currentPath = "";
    /**
     * Shared by the format radio group, the name watcher and the OK handler. It chooses whether
     * validateFileName expects a .zip or a .rar name.
     */
    Boolean isZipFormat = true;
    /**
     * When true, doExtract unpacks into the directory returned by FileUtils.getExtractDir. When
     * false, it unpacks into a folder beside the archive. It is a field because the background
     * task reads it after the caller has set it.
     */
    Boolean isReadMode = false;
    /**
     * Document URI chosen in the create-document picker. On Android Q and later, onCompressDone
     * copies the finished archive into it when it is non-null.
     */
    Uri outputUri = null;

    /**
     * Tags the create-document request so that onActivityResult can recognise its answer.
     */
    final int requestCode = 12;
    private FileAdapter adapter;
    private OnFolderSelectedListener folderListener;
    private FileFilter fileFilter;
    private File currentDir;
    private EmptyRecyclerView recyclerView;
    private View emptyView;

    /**
     * Stores the directory and filter in the argument bundle under the keys that readArguments
     * reads. putSerializable needs a Serializable, so FileFilter must implement it.
     */
    public static FileListFragment newInstance(File path, FileFilter filter) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_file_path", path);
        args.putSerializable("arg_filter", filter);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * requireArguments throws if no bundle was set. If the path key is absent, currentDir keeps
     * its earlier value, so a directory must reach the fragment through newInstance before
     * initFilesList dereferences it.
     */
    private void readArguments() {
        if (requireArguments().containsKey("arg_file_path")) {
            currentDir = (File) getArguments().getSerializable("arg_file_path");
        }
        fileFilter = (FileFilter) getArguments().getSerializable("arg_filter");
    }

    /**
     * Rebuilds the list from disk. The old list is cleared, a new one is scanned, and a brand-new
     * adapter and listener are attached. Any state the previous adapter held, such as selection
     * mode, goes with it. CompressTask calls this after every compression to show the new
     * contents.
     */
    private void initFilesList() {
        fileItems.clear();
        Log.d("Fragment", "initFilesList: " + currentDir.getAbsolutePath());
        fileItems = FileScanner.scan(currentDir, fileFilter);
        Log.d("Fragment", "initFilesList: " + fileItems.size());
        adapter = new FileAdapter(fileItems);
        adapter.setItemListener(new FileItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while no host listener is attached, that is, before onAttach or
                // after onDetach.
                if (folderListener != null) {
                    // A directory goes to the host, which handles navigation. Any other file goes
                    // to openFile, which either extracts an archive or launches a viewer.
                    if (adapter.getFileAt(position).isDirectory()) {
                        folderListener.onFolderSelected(adapter.getFileAt(position));
                    } else {
                        openFile(getActivity(), adapter.getFileAt(position));
                    }
                }
            }

            @Override
            public void onItemMenu(View view, int position) {
                // Opens the archive menu or the default menu, chosen by the item's file type.
                showItemMenu(adapter.getItem(position));
            }

            // A long press only switches the host into selection mode. Leaving it goes through
            // Home, Back or a finished compression.
            @Override
            public void onItemLongClick(View view, int position) {
                ((FilePickerActivity) getActivity()).setSelectionMode(true);
            }
        });

        // Rows are laid out as a simple vertical list, and emptyView is handed to the list widget
        // for when there are no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * The host activity must implement OnFolderSelectedListener; otherwise the cast fails with a
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        folderListener = (OnFolderSelectedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that late callbacks, such as onExtractDone and the item-click
        // handler, skip navigation through the null check instead of calling a gone activity.
        folderListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected would not receive the Home, done, zip and delete
        // items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home first leaves selection mode, clearing every item's flag and redrawing. Only when
        // selection mode is off does it act as Back for the activity.
        if (item.getItemId() == android.R.id.home) {
            if (adapter.selectionMode) {
                adapter.selectionMode = false;
                for (int i = 0; i < fileItems.size(); i++) {
                    fileItems.get(i).selected = false;
                }
                adapter.notifyDataSetChanged();
                ((FilePickerActivity) getActivity()).setSelectionMode(false);
            } else {
                getActivity().onBackPressed();
            }

        } else if (item.getItemId() == R.id.action_done) {
            // Done closes the whole picker activity.
            getActivity().finish();
        } else if (item.getItemId() == R.id.action_zip) {
            // no SDK level reaches 999, so the compress dialog is always used
            if (Build.VERSION.SDK_INT >= 999) {
                pendingCompressItem = null;
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/zip");
                intent.putExtra(Intent.EXTRA_TITLE, System.currentTimeMillis() + ".zip");
                startActivityForResult(intent, requestCode);
            } else {
                // A null item means nothing new is forced into the selection. The archive is built
                // from whatever items are already selected.
                showCompressDialog(null);
            }

        } else if (item.getItemId() == R.id.action_delete) {
            // i is decremented after a removal so that the element shifted into slot i is still
            // checked. For example, with [a, b, c] and a and b selected: a is removed at 0, i
            // becomes -1 and then 0 again, and b, now at 0, is deleted too. An item whose deletion
            // fails stays in the list.
            for (int i = 0; i < fileItems.size(); i++) {
                FileItem fileItem = fileItems.get(i);
                if (fileItem.selected && deleteRecursively(fileItem.file)) {
                    fileItems.remove(i--);
                }
            }
            // Leaves selection mode and shows what is left, as Home does.
            onBackPressed();
        }
        // Fragment's default returns false, so the host activity can still handle the same item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_file_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.view_empty);

        recyclerView.initView();

        FastScroller fastScroller = view.findViewById(R.id.fastscroll);
        // The fast scroller tracks the list vertically, matching the LinearLayoutManager set in
        // initFilesList.
        fastScroller.attachRecyclerView(recyclerView, LinearLayoutManager.VERTICAL);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init vars
        readArguments();
        // The list is built here, not in onCreate, because initFilesList needs recyclerView and
        // emptyView, which onCreateView assigns.
        initFilesList();
    }

    /**
     * Builds a read-only dialog with name, path and last-modified date. The size line is added
     * only for regular files, so a directory shows three lines.
     */
    void showFileInfo(FileItem item) {
        FileIcons.FileIcon fileIcon = FileIcons.getIcon(item.getFile());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("File Info");
        builder.setIcon(fileIcon.getIconRes());

        String size = "";
        if (item.file.isDirectory()) {
            size = "";
        } else {
            size = "\n" + "\n" + "Size : " + FileUtils.getFileSize(item.file);
        }
        builder.setMessage("Name : " + item.file.getName() + "\n" + "\n" + "Path : " + item.file.getPath() + "\n" + "\n" + "Last Modification Date : " + FileUtils.formatDate(item.file.lastModified()) + size);
        builder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        })
        ;
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Clears any old error first, then grades the length. Empty shows the required-field error, 1
     * to 3 characters show the minimum-length error, and 4 or more pass. For example, "abc" (3)
     * fails and "abcd" (4) passes. Returns whether the password is acceptable.
     */
    boolean validatePassword(EditText edt_password, TextInputLayout layout_password) {
        String pas = edt_password.getText().toString();

        String text = "";
        layout_password.setErrorEnabled(false);

        if (pas.length() < 1) {
            text = getResources().getString(R.string.error_field_required);
            layout_password.setError(text);
            layout_password.setErrorEnabled(true);
            return false;

        } else if (pas.length() > 3) {
            layout_password.setErrorEnabled(false);
            return true;
        } else {
            text = "Minimum 4 character";
            layout_password.setError(text);
            layout_password.setErrorEnabled(true);
            return false;
        }
    }

    /**
     * Checks run in a fixed order. A valid, non-empty name with the wrong extension gets the
     * extension error for the current format. An invalid name gets the invalid-name error. A
     * non-empty valid name passes. Anything else gets the required-field error. The extension test
     * ignores case, so with isZip true "A.ZIP" passes, while "backup.rar" gets
     * error_invalid_extension.
     */
    boolean validateFileName(EditText edt_name, TextInputLayout layout_name, boolean isZip) {
        String nameInput = edt_name.getText().toString();
        String name = "";
        layout_name.setErrorEnabled(false);

        boolean isValid = FileUtils.isValidFileName(nameInput);
        boolean isExtensionValid = false;
        if (isZip) {
            isExtensionValid = nameInput.toLowerCase().endsWith(".zip");
        } else {
            isExtensionValid = nameInput.toLowerCase().endsWith(".rar");
        }

        if (isValid && nameInput.length() > 0 && !isExtensionValid) {
            if (isZip) {
                name = getResources().getString(R.string.error_invalid_extension);
            } else {
                name = getResources().getString(R.string.error_invalid_extension2);
            }
            layout_name.setError(name);
            layout_name.setErrorEnabled(true);
            return false;
        } else if (!isValid) {
            name = getResources().getString(R.string.error_invalid_name);
            layout_name.setError(name);
            layout_name.setErrorEnabled(true);
            return false;
        } else if (nameInput.length() >= 1) {
            layout_name.setErrorEnabled(false);
            return true;
        } else {
            name = getResources().getString(R.string.error_field_required);
            layout_name.setError(name);
            layout_name.setErrorEnabled(true);
            return false;
        }

    }

    /**
     * Shows the name, format and password form. When item is non-null it is marked selected on OK,
     * so it is zipped together with any items already selected. Each field revalidates as it
     * changes. OK starts a CompressTask only when both checks pass; otherwise the dialog stays
     * open with the errors showing.
     */
    public void showCompressDialog(FileItem item) {
        final View view = getLayoutInflater().inflate(R.layout.file_name_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        TextInputLayout layout_name = view.findViewById(R.id.layout_input_name);
        TextInputLayout layout_password = view.findViewById(R.id.layout_input_password);

        CheckBox checkBox_pas = view.findViewById(R.id.checkbox_password);

        EditText edt_name = view.findViewById(R.id.edt_input_name);
        EditText edt_password = view.findViewById(R.id.edt_input_password);

        final AlertDialog dialog = builder.create();

        // The current time in milliseconds serves as the base name. Keeping it lets a format
        // switch swap only the extension, for example "12345.zip" becoming "12345.rar".
        String defaultName = System.currentTimeMillis() + "";
        edt_name.setText(defaultName + ".zip");

        RadioGroup radioGroup = view.findViewById(R.id.rg_zipTypes);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The explicit validate call below is needed because, in this branch, setText
                // fires the text watcher before isZipFormat is updated. The watcher therefore
                // checks against the old format, and the later call replaces that result.
                if (i == R.id.rb_zipType) {
                    edt_name.setText(defaultName + ".zip");
                    isZipFormat = true;
                } else {
                    isZipFormat = false;
                    edt_name.setText(defaultName + ".rar");
                }
                validateFileName(edt_name, layout_name, isZipFormat);
            }
        });

        checkBox_pas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // GONE removes the password field from the layout entirely while protection is
                // off.
                layout_password.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateFileName(edt_name, layout_name, isZipFormat);
            }
        });

        edt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Password errors appear only while protection is enabled, so typing in a hidden
                // field shows nothing.
                if (checkBox_pas.isChecked()) {
                    validatePassword(edt_password, layout_password);
                }
            }
        });


        Button btn_ok = view.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the checkbox off, the password counts as valid and is sent as an empty
                // string.
                boolean isValidatePass = true;

                if (checkBox_pas.isChecked()) {
                    isValidatePass = validatePassword(edt_password, layout_password);
                }

                if (isValidatePass) {
                    if (validateFileName(edt_name, layout_name, isZipFormat)) {
                        if (item != null) {
                            // Marking the item is what puts it into the archive, since
                            // CompressTask gathers only selected items.
                            item.selected = true;
                        }
                        if (checkBox_pas.isChecked()) {
                            new CompressTask(edt_name.getText().toString().trim(), edt_password.getText().toString().trim()).execute();
                        } else {
                            new CompressTask(edt_name.getText().toString().trim(), "").execute();
                        }
                        // Dismissed only after a task starts. Invalid input leaves the dialog open
                        // to be corrected.
                        dialog.dismiss();
                    }
                }
            }
        });

        View btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The custom background goes on the created dialog's window before show, so it is in place
        // when the dialog first draws.
        dialog.getWindow()
                .setBackgroundDrawableResource(R.drawable.transparent_rounded_corner_dialog);

        dialog.show();
    }

    /**
     * Deletes depth-first because File.delete fails on a directory that still has entries. It
     * stops at the first child that cannot be removed and returns false. Children deleted before
     * that stay deleted, while later children and the directory itself remain.
     */
    boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            for (String dirname : f.list()) {
                if (!deleteRecursively(new File(f, dirname))) {
                    return false;
                }
            }
        }
        return f.delete();
    }

    /**
     * Confirms, then deletes recursively. On success the item leaves fileItems and the list
     * redraws; on failure it stays and a toast reports it. Any exception is only logged.
     */
    void showDeleteDialog(FileItem item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete")
                .setMessage("Are you sure you want to delete " + item.getFile().getName() + " ?")
                .setIcon(R.drawable.ic_delete)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // The list entry is removed only after the disk delete succeeds, so
                            // the list never hides a file that still exists.
                            if (deleteRecursively(item.file)) {
                                FileUtils.showToast(getActivity(), "File has been deleted");
                                fileItems.remove(item);
                                adapter.notifyDataSetChanged();
                            } else {

                                FileUtils.showToast(getActivity(), "unable to delete file");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
        ;
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Starts extraction with an empty password. The result is reported by
     * ExtractTask.onExtractDone on the UI thread.
     */
    public void extractFile(File f, String path) {
        new ExtractTask(f, path, "").execute();
    }

    /**
     * Directories and non-archive files get the default menu, which offers Compress. Archives get
     * a menu with Extract Here in its place. currentPath is set only for files, so a directory
     * leaves the previous value.
     */
    void showItemMenu(FileItem item) {
        Log.d("TAG", "showItemMenu: ");

        if (!item.file.isDirectory()) {
            currentPath = FileUtils.getParentPath(item.getFile().getPath()); // store current path
            if (FileTypes.isArchive(item.file)) {
                FileIcons.FileIcon fileIcon = FileIcons.getIcon(item.getFile());

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(item.getFile().getName());
                builder.setIcon(fileIcon.getIconRes());

                // The switch below matches these labels as strings, so renaming an option means
                // changing its case label too.
                String[] options = {"Read", "Extract Here", "Delete", "Share", "Info", "Rename"};

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        switch (options[i]) {
                            case "Compress":
                                pendingCompressItem = item;
                                if (Build.VERSION.SDK_INT >= 999) {
                                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("application/zip");
                                    intent.putExtra(Intent.EXTRA_TITLE, System.currentTimeMillis() + ".zip");
                                    startActivityForResult(intent, requestCode);
                                } else {
                                    showCompressDialog(item);
                                }
                                break;
                            case "Read":
                                openFileWithIntent(item.file);
                                break;
                            case "Extract Here":
                                // Extract Here unpacks beside the archive, not into the read
                                // directory.
                                isReadMode = false;
                                extractFile(item.file, currentPath);
                                break;
                            case "Delete":
                                showDeleteDialog(item);
                                break;
                            case "Rename":
                                showRenameDialog(item);
                                break;
                            case "Info":
                                showFileInfo(item);
                                break;
                            case "Share":
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // The authority must match the FileProvider declared for the app.
                                // The read-grant flag lets the chosen app open the content URI
                                // without storage permission.
                                Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.teltenor.zipunzip.provider", item.getFile());
                                shareIntent.setType("*/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(shareIntent, "Share using"));
                                break;
                        }
                    }

                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                showDefaultMenu(item);
            }
        } else {
            showDefaultMenu(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when Back only ended selection mode, telling the caller the press was
        // consumed. Otherwise it returns false so the normal Back handling runs.
        if (adapter.selectionMode) {
            adapter.selectionMode = false;
            for (int i = 0; i < fileItems.size(); i++) {
                fileItems.get(i).selected = false;
            }
            adapter.notifyDataSetChanged();
            ((FilePickerActivity) getActivity()).setSelectionMode(false);
            return true;
        } else {
            return false;
        }
    }


    /**
     * The menu for directories and non-archive files. It dispatches by label exactly as the
     * archive menu does, and its Compress entry records the item before opening the compress
     * dialog.
     */
    void showDefaultMenu(FileItem item) {

        FileIcons.FileIcon fileIcon = FileIcons.getIcon(item.getFile());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(item.getFile().getName());
        builder.setIcon(fileIcon.getIconRes());

        String[] options = {"Read", "Compress", "Delete", "Share", "Info", "Rename"};

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                switch (options[i]) {
                    case "Compress":
                        // Recorded first so that onActivityResult can mark this item once the
                        // document-picker path returns a URI.
                        pendingCompressItem = item;
                        if (Build.VERSION.SDK_INT >= 999) {
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("application/zip");
                            intent.putExtra(Intent.EXTRA_TITLE, System.currentTimeMillis() + ".zip");
                            startActivityForResult(intent, requestCode);
                        } else {
                            showCompressDialog(item);
                        }
                        break;
                    case "Read":
                        openFileWithIntent(item.file);
                        break;
                    case "Extract Here":
                        isReadMode = false;
                        extractFile(item.file, currentPath);
                        break;
                    case "Delete":
                        showDeleteDialog(item);
                        break;
                    case "Rename":
                        showRenameDialog(item);
                        break;
                    case "Info":
                        showFileInfo(item);
                        break;
                    case "Share":
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.teltenor.zipunzip.provider", item.getFile());
                        shareIntent.setType("*/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share using"));
                        break;
                }
            }

        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    void openFile(Context context, File file) {
        // Create URI
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.teltenor.zipunzip.provider", file);

        // The read grant lets the viewer app open the content URI that the FileProvider built.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Archives are not shown in a viewer; they are unpacked beside themselves, using the same
        // steps as Extract Here.
        if (FileTypes.isArchive(file)) {
            isReadMode = false;
            currentPath = FileUtils.getParentPath(file.getPath());
            extractFile(file, currentPath);
            return;
        }
        // Pick the MIME type by comparing the path with known extensions
        if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (file.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (file.toString().contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if (file.toString().contains(".wav") || file.toString().contains(".mp3")) {
            // Audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if (file.toString().contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
            // Image file
            intent.setDataAndType(uri, "image/jpeg");
        } else if (file.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            // Unknown extension: let the user choose any app
            intent.setDataAndType(uri, "*/*");
        }

        // Starts the viewer in its own task, as the flag requires.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without a matching app, startActivity throws ActivityNotFoundException, which is turned
        // into a toast.
        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            FileUtils.showToast(getActivity(), "No app found on your mobile to open this file.");
            e.printStackTrace();
        }
    }

    /**
     * Chooses a MIME type from the icon resource that FileIcons assigns, not from the name.
     * Archives are unpacked into the read directory. Excel, PowerPoint, PNG, sound, video, PDF,
     * Word and APK icons each map to one type. Image icons and any other icon return without
     * launching anything.
     */
    void openFileWithIntent(File file) {

        Uri uri = FileProvider.getUriForFile(getActivity(), "com.teltenor.zipunzip.provider", file);

        FileIcons.FileIcon fileIcon = FileIcons.getIcon(file);

        Intent intent;
        if (FileTypes.isArchive(file)) {
            currentPath = FileUtils.getParentPath(file.getPath()); // store current path
            // Set before extractFile so that the background doExtract sends output to the read
            // directory.
            isReadMode = true;
            extractFile(file, currentPath); // file as archive file
            return;
        } else if (fileIcon.getIconRes() == R.drawable.ic_filetype_excel) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (fileIcon.getIconRes() == R.drawable.ic_filetype_image || fileIcon.getIconRes() == R.drawable.ic_filetype_image_compressed) {
            // Files with the generic or compressed image icon end here without opening an app.
            return;
        } else if (fileIcon.getIconRes() == R.drawable.ic_filetype_powerpoint) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (fileIcon.getIconRes() == R.drawable.ic_filetype_png) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/png");
        } else if (fileIcon.getIconRes() == R.drawable.ic_sound_file) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "audio/*");
        } else if (fileIcon.getIconRes() == R.drawable.ic_filetype_video) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "video/*");
        } else if (fileIcon.getIconRes() == R.drawable.ic_filetype_pdf) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");
        } else if (fileIcon.getIconRes() == R.drawable.ic_filetype_word) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/msword");
        } else if (fileIcon.getIconRes() == R.drawable.ic_filetype_android) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            return;
        }

        try {
            // Uses the fragment's startActivity, so no new-task flag is needed here.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FileUtils.showToast(getActivity(), "No Application available to view");
        }
    }


    /**
     * Shows only the base name and re-adds the original extension, taken from the last dot. For
     * example, "photo.jpg" gives ".jpg" and the field shows "photo"; entering "trip" renames the
     * file to "trip.jpg". A file name with no dot makes substring(-1) throw, and the outer catch
     * logs it, so no dialog appears.
     */
    void showRenameDialog(FileItem item) {
        try {

            String str = item.file.getName();
            String name = "";
            if (item.file.isDirectory()) {
                name = "";
            } else {
                name = str.substring(str.lastIndexOf("."));

            }

            String nameWithoutExtension = str.replace(name, "");


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Rename File");
            builder.setMessage("Enter your file name");
            final EditText nameText = new EditText(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(15, 0, 15, 5);
            nameText.setLayoutParams(lp);
            nameText.setText(nameWithoutExtension);
            builder.setView(nameText);
            builder.setCancelable(false);

            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    String newName = nameText.getText().toString().trim();

                    // A blank name keeps the dialog from renaming and only shows a toast. The
                    // dialog is not cancelable, so Cancel is the other way out.
                    if (newName.length() > 0) {
                        String oldPath = item.file.getPath();
                        if (!item.file.isDirectory()) {
                            newName = newName + str.substring(str.lastIndexOf("."));
                        }
                        File newFile = new File(item.file.getParentFile(), newName);

                        File oldFile = new File(oldPath);

                        // The rename is tried only when both the parent and the file still exist.
                        // A failed renameTo gives no message.
                        if (oldFile.getParentFile().exists()) {
                            if (oldFile.exists()) {
                                boolean isRenamed = oldFile.renameTo(newFile);
                                if (isRenamed) {
                                    // Sends the host to the parent folder so that the listing is
                                    // rebuilt with the new name.
                                    folderListener.onFolderSelected(item.file.getParentFile());
                                    FileUtils.showToast(getActivity(), "Renamed Successfully ");
                                }
                            }
                        }
                        dialogInterface.dismiss();
                    } else {
                        FileUtils.showToast(getActivity(), "File name should not be empty");
                    }
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only a successful answer to this fragment's create-document request. It marks any
     * pending item and compresses into "temp.zip" in the output directory. onCompressDone then
     * copies that file into outputUri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode && resultData != null) {
                outputUri = resultData.getData();
                if (pendingCompressItem != null) {
                    pendingCompressItem.setSelected(true);
                }
                new CompressTask("temp.zip", "").execute();
            }
        }

    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(File folder);
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread. doInBackground collects the
     * selected items and zips them into FilePickerActivity.outputDir. onPostExecute reports,
     * copies and refreshes. The constructor uses getActivity, so a task must be created while the
     * fragment is attached.
     */
    public class CompressTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;
        String zipPassword;
        String zipName;
        File zipFile;

        public CompressTask(String zipName, String zipPassword) {

            this.zipName = zipName;
            this.zipPassword = zipPassword;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Creating Zip File");
            progressDialog.setMessage("Please wait...");
        }

        /**
         * Builds the target path from the shared output directory and the chosen name. It
         * snapshots the currently selected files from fileItems, so the selection made before
         * execute is what gets zipped. Returns the compressor's success flag.
         */
        public Boolean doCompress(Void... params) {
            zipFile = new File(FilePickerActivity.outputDir.getPath() + "/" + zipName);

            List<File> fileForZip = new ArrayList<File>();

            for (int i = 0; i < fileItems.size(); i++) {
                if (fileItems.get(i).selected) {
                    fileForZip.add(fileItems.get(i).file);
                }
            }

            ZipCompressor zipCompressor = new ZipCompressor();
            return zipCompressor.compress(fileForZip, zipFile.getPath(), zipPassword);
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, removing any partly written
         * archive.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (zipFile != null) {
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }

        /**
         * Dismisses progress first. On Android Q and later, when outputUri was set, it copies the
         * archive into that document. Earlier versions add an item for the archive at the top of
         * the list. Then it toasts the outcome, clears selection state and rebuilds the list from
         * disk.
         */
        public void onCompressDone(Boolean isSuccess) {
            progressDialog.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // copy the created archive to the document the user picked
                if (outputUri != null) {
                    // The copy is skipped when the compressor produced no file.
                    if (zipFile.exists()) {
                        try (FileInputStream fileInputStream = new FileInputStream(zipFile);
                             OutputStream outputStream = getActivity().getContentResolver().openOutputStream(outputUri)) {
                            // Copies in 1024-byte chunks until read returns no data. For example,
                            // a 2500-byte archive goes out as 1024, 1024 and 452 bytes before -1
                            // ends the loop. Both streams are closed by try-with-resources, even
                            // on an IOException, which is only logged.
                            byte[] buff = new byte[1024];
                            while (true) {
                                int len = fileInputStream.read(buff);
                                if (len > 0) {
                                    outputStream.write(buff, 0, len);
                                } else {
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }

            } else {
                fileItems.add(0, new FileItem(zipFile, false));
            }

            FileUtils.showToast(getActivity(), isSuccess ? "File compressed successfully" : "Unable to compress file, please try again");
            // Selection is reset before the rebuild so that a later compress or delete does not
            // act on items from this run.
            adapter.selectionMode = false;
            for (int i = 0; i < fileItems.size(); i++) {
                fileItems.get(i).selected = false;
            }
            ((FilePickerActivity) getActivity()).setSelectionMode(false);
            initFilesList();
            adapter.notifyDataSetChanged();
            // Scrolls to the top, where the pre-Q path inserted the new archive's item.
            recyclerView.scrollToPosition(0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return doCompress(voids);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onCompressDone(success);
            super.onPostExecute(success);
        }
    }

    /**
     * Runs the extraction off the UI thread with a progress dialog. onExtractDone then navigates
     * into the output on success or shows an error toast.
     */
    public class ExtractTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;
        File archiveFile;
        String extra;
        File outputFile;
        String archivePassword;
        boolean wrongPassword = false;

        public ExtractTask(File archiveFile, String extra, String archivePassword) {

            this.archiveFile = archiveFile;
            this.extra = extra;
            this.archivePassword = archivePassword;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Extracting File");
            progressDialog.setMessage("Please wait...");
        }

        /**
         * Picks the output directory from isReadMode. Outside read mode it is the archive's
         * directory plus the name with its extension removed by FileNameUtils; for example,
         * "/data/a/pack.zip" gives "/data/a/pack". It builds a 7-Zip command for the detected
         * archive type and runs it synchronously through P7ZipApi.
         */
        public Boolean doExtract(Void... params) {

            String archiveNameWitoutExt = FileNameUtils.removeExtension(archiveFile.getName());

            if (isReadMode) {
                outputFile = FileUtils.getExtractDir(getActivity());
            } else {
                outputFile = new File(archiveFile.getParent() + "/" + archiveNameWitoutExt);
            }

            String formatName = FileTypes.getArchiveType(archiveFile.getPath()).getName();
            String commandArgs = PathUtils.buildExtractCommand(formatName, archiveFile.getPath(), outputFile.getPath());
            final int statusCode = P7ZipApi.executeCommand(commandArgs);

            // exit codes 0 (no error) and 1 (warning) count as success; 2 and above are errors
            if (statusCode >= 2) {
                // A failure code turns into false here, which leads onExtractDone to show the
                // generic error toast.
                return false;
            } else {
                return true;
            }
        }

        /**
         * Runs on the UI thread. On success it opens the output folder through the host and toasts
         * its parent path. Every toast checks for a null activity, since the fragment may have
         * detached during extraction.
         */
        public void onExtractDone(Boolean isSuccess) {

            FragmentActivity context = getActivity();
            progressDialog.dismiss();
            if (isSuccess && outputFile != null) {
                if (folderListener != null) {
                    folderListener.onFolderSelected(outputFile);
                }
                if (context != null) {
                    FileUtils.showToast(context, "File Extract :  Path " + outputFile.getParent());
                }
            } else if (wrongPassword) {
                if (context != null) {
                    FileUtils.showToast(context, "You enter Wrong Password to extract File");
                }
            } else {
                if (context != null) {
                    FileUtils.showToast(context, "Unable to extract file, please try again");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown from onPreExecute, so it appears before background work starts
            // and is dismissed in onExtractDone.
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return doExtract(voids);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onExtractDone(success);
            super.onPostExecute(success);
        }

    }
}
