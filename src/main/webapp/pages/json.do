json service answered
