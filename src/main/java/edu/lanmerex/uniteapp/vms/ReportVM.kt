/*
 * Declares an empty ViewModel with no state or methods of its own.
 */
package edu.lanmerex.uniteapp.vms

import androidx.lifecycle.ViewModel

class ReportVM : ViewModel()
