/*
 * Open Serializable base class that several models here extend.
 */
package edu.lanmerex.uniteapp.model

import java.io.Serializable

open class BaseModel : Serializable
