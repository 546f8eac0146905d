/*
 * Shows a two-button dialog from dialog_stream_source and reports which button was pressed to an
 * optional DialogOnClickListener. The caller sets onClickListener, either directly or through
 * newInstance, before the dialog is shown. onCreateView inflates the layout, and initInstance
 * binds the title and both buttons. Each button calls its own listener method and then dismisses
 * the dialog, so the dialog closes even when no listener is set.
 */
package com.dalreria.dooanime.Fragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.dalreria.dooanime.R

class DialogStreamSourceFragment : DialogFragment() {

    private lateinit var tvTitle        : TextView
    private lateinit var btnMain        : Button;
    private lateinit var btnSub         : Button;


    var onClickListener : DialogOnClickListener? = null;


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.dialog_stream_source, container, false);

        initInstance(layout);
        return layout;
    }

    /**
     * newInstance is a member function, so it needs an existing instance, and it returns a
     * different, newly built fragment with the listener set.
     */
    fun newInstance(onClickListener: DialogOnClickListener): DialogStreamSourceFragment {
        val fragment = DialogStreamSourceFragment()
        fragment.onClickListener = onClickListener
        return fragment
    }



    private fun initInstance(view: View) {
        // These lateinit fields are assigned only here, so reading them before onCreateView has
        // run throws.
        tvTitle = view.findViewById(R.id.tvTitle);
        btnMain  = view.findViewById(R.id.button1);
        btnSub   = view.findViewById(R.id.button2);


        btnMain.setOnClickListener (object :View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener?.OnDialogMainClickListener(v)
                this@DialogStreamSourceFragment.dismiss()
            }
        })

        btnSub.setOnClickListener (object :View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener?.OnDialogSubClickListener(v)
                this@DialogStreamSourceFragment.dismiss()
            }
        })
    }


    /**
     * The main method fires for button1 and the sub method for button2; v is the button that was
     * clicked.
     */
    interface DialogOnClickListener {
        fun OnDialogMainClickListener(v : View?)
        fun OnDialogSubClickListener(v: View?)
    }

}
