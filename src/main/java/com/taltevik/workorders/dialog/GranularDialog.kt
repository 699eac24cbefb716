/*
 * Builds an alert dialog from string resource ids and shows it on an activity. The nested Builder,
 * or the companion build function with a configuration lambda, collects a title, a message and up
 * to three buttons and passes them to the private constructor. show turns these into an AppCompat
 * AlertDialog, wires each button's callback, and tints the positive button once the dialog is
 * displayed.
 */
package com.taltevik.workorders.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.taltevik.workorders.R

class GranularDialog private constructor(
  var title: Int? = null,
  var message: Int? = null,
  var positiveButton: Button? = null,
  var neutralButton: Button? = null,
  var negativeButton: Button? = null
) {

  fun show(activity: FragmentActivity) {
    val color = ContextCompat.getColor(activity, R.color.granular_blue)

    val builder = AlertDialog.Builder(activity).apply {
      title?.let { setTitle(it) }
      message?.let { setMessage(it) }
      positiveButton?.let { button ->
        setPositiveButton(button.text!!) { dialog, which -> button.onClick?.invoke(dialog, which) }
      }
      neutralButton?.let { button ->
        setNeutralButton(button.text!!) { dialog, which -> button.onClick?.invoke(dialog, which) }
      }
      negativeButton?.let { button ->
        setNegativeButton(button.text!!) { dialog, which -> button.onClick?.invoke(dialog, which) }
      }
    }

    val dialog = builder.create().apply {
      // The button views exist only once the dialog is shown, so the tint is applied in the show
      // listener rather than right after create.
      setOnShowListener {
        getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
      }
    }

    dialog.show()
  }

  @Suppress("unused")
  class Builder {
    var title: Int? = null
    var message: Int? = null
    var positiveButton: Button? = null
    var neutralButton: Button? = null
    var negativeButton: Button? = null

    fun setTitle(title: Int): Builder = this.apply {
      this.title = title
    }

    fun setMessage(message: Int): Builder = this.apply {
      this.message = message
    }

    fun setPositiveButton(text: Int?, onClick: ((DialogInterface, Int) -> Unit)?): Builder = this.apply {
      this.positiveButton = Button(text, onClick)
    }

    fun setNeutralButton(text: Int?, onClick: ((DialogInterface, Int) -> Unit)?): Builder = this.apply {
      this.neutralButton = Button(text, onClick)
    }

    fun setNegativeButton(text: Int?, onClick: ((DialogInterface, Int) -> Unit)?): Builder = this.apply {
      this.negativeButton = Button(text, onClick)
    }

    /**
     * Creates a Button from a configuration lambda so it can be assigned to positiveButton,
     * neutralButton or negativeButton inside a build block.
     */
    fun button(configuration: Button.() -> Unit): Button = Button().apply(configuration)

    fun build() = GranularDialog(title, message, positiveButton, neutralButton, negativeButton)
  }

  companion object {
    /**
     * For example, build { setTitle(id); positiveButton = button { text = otherId } } yields a
     * dialog with a title and one positive button.
     */
    fun build(configuration: Builder.() -> Unit): GranularDialog = Builder().apply(configuration).build()
  }

  class Button(
    var text: Int? = null,
    var onClick: ((DialogInterface, Int) -> Unit)? = null
  )

}
