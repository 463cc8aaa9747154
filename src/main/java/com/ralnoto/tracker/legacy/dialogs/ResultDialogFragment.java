package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.tracker.legacy.StringIds;

/**
 * Базовый класс для всех диалоговых окон с решениями пользователя типа да/нет или ок/отмена
 * с возможностью получить результат.
 */

public abstract class ResultDialogFragment extends DialogFragment {

    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private static final String BUNDLE_KEY_CONTENT_VIEW_ID = "bundle_key_content_view_id";

    private int contentViewId;
    private ResultListener resultListener;

    /**
     * clazz needs an accessible no-argument constructor. Reflection failures are rethrown as
     * Error.
     */
    public static <T extends ResultDialogFragment> T newInstanceWithLayout(Class<T> clazz,
                                                                 String title,
                                                                 @LayoutRes int contentViewId) {
        Bundle bundle = new Bundle();
        // Title and layout travel in the arguments, so they survive recreation of the fragment.
        // The listener does not.
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putInt(BUNDLE_KEY_CONTENT_VIEW_ID, contentViewId);

        T fragment;
        try {
            fragment = clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new Error(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new Error(e.getMessage());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ButtonDialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Throws Error unless both keys are present.
        validateArguments(arguments);

        final String title = arguments.getString(BUNDLE_KEY_TITLE);
        final int layoutResId = arguments.getInt(BUNDLE_KEY_CONTENT_VIEW_ID);

        ButtonDialog buttonDialog = new ButtonDialog(getActivity());
        buttonDialog.setTitle(title);

        // Inflated without a parent, so layout params on the root of that layout are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
        bindContent(view, arguments);
        buttonDialog.setCustomView(view);

        buttonDialog.setPositiveButton(StringIds.ok, this::onPositiveClick);
        buttonDialog.setNegativeButton(StringIds.cancel, this::onNegativeClick);

        return buttonDialog;
    }

    /**
     * Создает и возвращает результат диалогового окна.
     *
     * @return интент с результатом
     */
    protected abstract Intent createResultIntent();

    /**
     * Проверяет полученные аргументы фрагмента.
     */
    private void validateArguments(Bundle arguments) {
        if (arguments == null ||
                !arguments.containsKey(BUNDLE_KEY_TITLE) ||
                !arguments.containsKey(BUNDLE_KEY_CONTENT_VIEW_ID)) {
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        }
    }

    /**
     * Обрабатывает события клика по кнопке "да".
     * Устанавливает результат операции, как OK.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        // The result is delivered before dismiss.
        sendPositiveResult();
        dismiss();
    }

    /**
     * Обрабатывает события клика по кнопке "нет".
     * Устанавливает результат операции, как Cancel.
     */
    private void onNegativeClick(DialogInterface dialog, int which) {
        sendNegativeResult();
        dismiss();
    }

    protected void sendNegativeResult() {
        // Requires setResultListener to have been called first. createResultIntent is built for
        // both outcomes.
        resultListener.onResult(contentViewId, Activity.RESULT_CANCELED, createResultIntent());
    }

    protected void sendPositiveResult() {
        resultListener.onResult(contentViewId, Activity.RESULT_OK, createResultIntent());
    }

    /**
     * Задает интерфейс, реализация которого будет принимать
     * и обрабатывать результат операций с диалоговым окном.
     *
     * @param resultListener    Реализация интерфейса для обработки результат операций.
     * @param requestCodeResult requestCode
     */
    public void setResultListener(ResultListener resultListener, int requestCodeResult) {
        // The value stored here is the request code passed back in onResult.
        this.contentViewId = requestCodeResult;
        this.resultListener = resultListener;
    }

    /**
     * Заполняет внешний вид диалогового окна.
     *
     * @param dialogContentView View с внешним видом диалогового окна
     * @param arguments         аргументы, переданные в диалоговое окно
     */
    protected abstract void bindContent(View dialogContentView, Bundle arguments);

    /**
     * Интерфейс для принятия результатов операций с диалоговым окном.
     */
    public interface ResultListener {
        void onResult(int requestCode, int result, Intent data);
    }
}
