flex service answered
